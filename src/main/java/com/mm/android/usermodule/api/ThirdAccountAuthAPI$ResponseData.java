/*
 * Public fields of the third-party account auth reply. hasPassword is a String, while the credit
 * flags are booleans and role is an int.
 */
package com.mm.android.usermodule.api;

import com.lc.btl.lf.bean.DataInfo;

public class ThirdAccountAuthAPI$ResponseData extends DataInfo {
    public String accountInfo;
    public boolean creditTerminal;
    public String email;
    public String entryUrlV2;
    public String hasPassword;
    public boolean isSingleCredit;
    public String phone;
    public int role;
    public String sessionId;
    public String token;
    public String username;
}
