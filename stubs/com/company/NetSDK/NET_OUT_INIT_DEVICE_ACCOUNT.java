// Stand-in for the maker's device network SDK (NetSDK, not served): the answer of a device initialisation.
package com.company.NetSDK;

public class NET_OUT_INIT_DEVICE_ACCOUNT {
}
