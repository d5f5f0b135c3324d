/*
 * Plain holder with public fields, filled by whoever parses the authorisation request; nothing
 * here validates authType or any other field.
 */
package com.mm.android.usermodule.entity;

import java.io.Serializable;

/**
 * 第三方应用请求授权登录的参数（来自 Uri 或 Bundle），以及查到的第三方应用名和图标。
 * authType 为 "app"、"scan" 或 "h5"。
 */
public class AuthLoginInfo implements Serializable {
    public String authType;
    public String userPackageName;
    public String clientId;
    public String clientType;
    public String response_type;
    public String scope;
    public String redirectUrl;
    public String loginCode;
    public String state;
    public String userAppIcon;
    public String userAppName;
}
