// Stand-in for the maker's device network SDK (NetSDK, not served): what a record query asks (channel, file type, time window).
package com.company.NetSDK;

public class NET_IN_QUERY_RECORD_FILE_EX {
    public int nChannelId;
    /** 0 all files. */
    public int emRecordFileType;
    public NET_TIME stuStartTime;
    public NET_TIME stuEndTime;
    public String pszCardID;
    public boolean bTime;
}
