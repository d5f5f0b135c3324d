/*
 * Declares setters for the channel info panel's visibility, enabled, highlight and selected
 * states, plus show, hide, refresh and clear calls.
 */
package app.device.view;

import androidx.annotation.Nullable;

import mvp.IntentPresenter;

public interface ChannelInfoView extends IntentPresenter {
    void setInfoVisible(boolean visible);

    void showInfoPanel();

    void setInfoEnabled(boolean enabled);

    void hideInfoPanel();

    void setInfoHighlight(boolean highlight);

    void setInfoSelected(boolean selected);

    /**
     * Nullable, so callers must check for null before using the channel id, and the same holds for
     * getDeviceId below.
     */
    @Nullable
    String getChannelId();

    @Nullable
    String getDeviceId();

    void refreshInfo();

    void clearInfo();
}
