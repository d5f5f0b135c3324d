// Stand-in for the maker's device network SDK (NetSDK, not served): a device found on the LAN, as the search reports it.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX implements Serializable {
    /** Initialisation state bits: 1 = not initialised, 2 = initialised (0 = the device does not say). */
    public byte byInitStatus;
    /** Special abilities bits. */
    public byte bySpecialAbility;
    public char[] szIP = new char[64];
    public char[] szSerialNo = new char[48];
    public char[] szMac = new char[40];
    public int nPort;
}
