// Stand-in for the maker's device network SDK (NetSDK, not served): the device's accounts and the rights it knows.
package com.company.NetSDK;

public class USER_MANAGE_INFO_NEW {
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[0];
    public OPR_RIGHT_NEW[] rightList = new OPR_RIGHT_NEW[0];
}
