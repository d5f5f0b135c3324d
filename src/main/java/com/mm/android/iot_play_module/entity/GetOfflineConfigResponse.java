package com.mm.android.iot_play_module.entity;

/**
 * An offline channel's help dialog: its text (none: the help page opens instead), buttonShow 1 to
 * offer setting up the network again (at networkUrl, or the app's own page), and the help page.
 */
public class GetOfflineConfigResponse {
    private String copywriting;
    private int buttonShow;
    private String networkUrl;
    private String helpUrl;

    public String getCopywriting() {
        return copywriting;
    }

    public int getButtonShow() {
        return buttonShow;
    }

    public String getNetworkUrl() {
        return networkUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }
}
