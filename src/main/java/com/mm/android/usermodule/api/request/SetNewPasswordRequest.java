/*
 * Serializable request with public fields for setting a new password: account, area code,
 * password, a set-password validation code and its int source.
 */
package com.mm.android.usermodule.api.request;

import java.io.Serializable;

public class SetNewPasswordRequest implements Serializable {
    public String account;
    public String areaCode;
    public String password;
    public String setPasswordValidCode;
    public String type;
    public String usage;
    public int validCodeSource;
}
