package com.mm.android.react.dispatch.protocol.bean;

import java.io.Serializable;

/**
 * A cloud request made for a React Native page: the api path and its params as JSON text.
 */
public class IOTRequestBean implements Serializable {
    public String api;
    public String params;

    @Override
    public String toString() {
        return "IOTRequestBean{api='" + api + "', params='" + params + "'}";
    }
}
