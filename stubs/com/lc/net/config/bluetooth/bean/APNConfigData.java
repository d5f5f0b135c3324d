// Stand-in for the maker's network-config SDK (not served): the APN settings a cellular device is given over Bluetooth.
package com.lc.net.config.bluetooth.bean;

import java.io.Serializable;

public class APNConfigData implements Serializable {
    /** How many of the settings below are given (the access point name and the optional others). */
    public int count;
    public String apn = "";
    public String apnProtocol;
    public String apnAuthType;
    public String userName;
    public String password;
}
