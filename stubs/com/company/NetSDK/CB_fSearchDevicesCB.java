// Stand-in for the maker's device network SDK (NetSDK, not served): the callback a LAN search reports each device it finds to.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX info);
}
