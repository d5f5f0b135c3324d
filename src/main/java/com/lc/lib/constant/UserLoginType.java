/*
 * Each login way carries a fixed report code from 0 to 3 in declaration order, read through
 * getType.
 */
package com.lc.lib.constant;

/**
 * 登录方式，上报用。
 */
public enum UserLoginType {
    AutoLogin(0), PasswordLogin(1), VerifyCodeLogin(2), ThirdAccountLogin(3);

    private final int type;

    UserLoginType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
