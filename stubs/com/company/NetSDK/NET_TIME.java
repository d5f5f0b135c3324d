// Stand-in for the maker's device network SDK (NetSDK, not served): a time on the device, as its record queries take and give it.
package com.company.NetSDK;

public class NET_TIME {
    public int year;
    /** 1 to 12. */
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
}
