// Stand-in for the maker's device network SDK (NetSDK, not served): what initialising a device found on the LAN sets (its first account and password).
package com.company.NetSDK;

public class NET_IN_INIT_DEVICE_ACCOUNT {
    public char[] szMac = new char[40];
    public char[] szUserName = new char[128];
    public char[] szPwd = new char[128];
    /** How the password may be reset later (bit 0: phone, bit 1: e-mail). */
    public byte byPwdResetWay;
}
