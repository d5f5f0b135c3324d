package com.mm.android.usermodule.login;

/**
 * 登录页保存的一条历史账号（以 JSON 列表存于 temp_accounts_data）。
 */
public class LoginAccountInfo {
    public String userName;
    public String password;
}
