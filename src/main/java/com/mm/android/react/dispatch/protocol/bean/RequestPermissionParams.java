package com.mm.android.react.dispatch.protocol.bean;

import java.io.Serializable;

/**
 * Parameters of a React Native protocol call, read from its JSON.
 */
public class RequestPermissionParams implements Serializable {
    public String permission;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
