package com.mm.android.react.entity;

import java.io.Serializable;

/**
 * Parameters of the React Native call that opens the app store: type is "rate" or "appDetail".
 */
public class GoAppStoreInfo implements Serializable {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
