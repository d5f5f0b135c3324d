package com.mm.android.blelockmodule.lcble.dispatch;

import java.io.Serializable;

/** The RN page's request to open a system settings screen: the settings intent action. */
public class OpenSettingsParams implements Serializable {
    private String action;

    public String getAction() {
        return action;
    }
}
