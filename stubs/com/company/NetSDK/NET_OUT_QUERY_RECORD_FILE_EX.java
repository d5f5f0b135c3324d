// Stand-in for the maker's device network SDK (NetSDK, not served): a record query's answer, with room for the files asked.
package com.company.NetSDK;

public class NET_OUT_QUERY_RECORD_FILE_EX {
    public NET_RECORDFILE_INFOEX[] pstuFileinfo;
    public int nFileCount;

    public NET_OUT_QUERY_RECORD_FILE_EX(int maxCount) {
        pstuFileinfo = new NET_RECORDFILE_INFOEX[maxCount];
        for (int i = 0; i < maxCount; i++) {
            pstuFileinfo[i] = new NET_RECORDFILE_INFOEX();
        }
    }
}
