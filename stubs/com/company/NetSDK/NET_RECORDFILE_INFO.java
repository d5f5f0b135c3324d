// Stand-in for the maker's device network SDK (NetSDK, not served): one record file on a device's storage card.
package com.company.NetSDK;

public class NET_RECORDFILE_INFO {
    public int channel;
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    /** 0 a normal (timed or manual) record, 2 a motion detection record. */
    public int nRecordFileType;
    /** In bytes. */
    public long size;
}
