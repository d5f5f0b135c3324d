package com.mm.android.react.bean;

import java.io.Serializable;

/**
 * Parameters of a React Native protocol call, read from its JSON.
 */
public class OpenNativeCommonParams implements Serializable {
    private String url;
    private String param;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
