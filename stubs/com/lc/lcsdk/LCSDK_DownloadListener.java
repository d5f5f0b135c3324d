// Stand-in for the maker's player SDK (LCSDK, outside code, not served): the listener of a device file download (progress of the file at a download index).
package com.lc.lcsdk;

import com.lc.lcsdk.Data.LCMediaDownLoadInfo;

public abstract class LCSDK_DownloadListener {
    public void onDownloadProgress(int position, int percent, LCMediaDownLoadInfo recfile) {
    }
}
