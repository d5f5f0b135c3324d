package com.mm.android.blelockmodule.entity.bleEntity;

import java.io.Serializable;

/** A BLE lock's token from the cloud, with the server's date string of the answer. */
public class LockTokenInfo implements Serializable {
    private String token;
    private String time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
