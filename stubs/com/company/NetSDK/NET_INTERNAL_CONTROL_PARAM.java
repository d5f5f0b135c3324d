// Stand-in for the maker's device network SDK (NetSDK, not served): the SDK's internal thread timing.
package com.company.NetSDK;

public class NET_INTERNAL_CONTROL_PARAM {
    public int nThreadSleepTime;
    public int nSemaphoreSleepTimePerLoop;
}
