/*
 * Each result carries a fixed report code, Success 1 and Failed 0, read through getStatus.
 */
package com.lc.lib.constant;

/**
 * 登录结果，上报用。
 */
public enum UserLoginStatus {
    Success(1), Failed(0);

    private final int status;

    UserLoginStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
