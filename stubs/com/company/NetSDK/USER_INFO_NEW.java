// Stand-in for the maker's device network SDK (NetSDK, not served): one account of a device and the ids of its rights.
package com.company.NetSDK;

public class USER_INFO_NEW {
    public int dwID;
    public char[] name = new char[128];
    public int[] rights = new int[0];
}
