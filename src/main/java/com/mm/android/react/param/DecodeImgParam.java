package com.mm.android.react.param;

import java.io.Serializable;

/**
 * Parameters of a React Native protocol call, read from its JSON.
 */
public class DecodeImgParam implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
