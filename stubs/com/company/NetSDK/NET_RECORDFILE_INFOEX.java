// Stand-in for the maker's device network SDK (NetSDK, not served): a record file with its flags (1 = an alarm record).
package com.company.NetSDK;

public class NET_RECORDFILE_INFOEX {
    public NET_RECORDFILE_INFO stuRecordFileInfo = new NET_RECORDFILE_INFO();
    public int nFlagCount;
    public int[] emFlagsList = new int[8];
}
