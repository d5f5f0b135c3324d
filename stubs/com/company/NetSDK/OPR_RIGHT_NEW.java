// Stand-in for the maker's device network SDK (NetSDK, not served): one right a device account can hold.
package com.company.NetSDK;

public class OPR_RIGHT_NEW {
    public int dwID;
    public char[] name = new char[32];
    public char[] memo = new char[32];
}
