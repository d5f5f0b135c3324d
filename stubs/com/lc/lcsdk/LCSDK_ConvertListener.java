// Stand-in for the maker's media SDK (LCSDK, outside code, not served): what a record-file conversion reports.
package com.lc.lcsdk;

public interface LCSDK_ConvertListener {
    void onConvertError(int errorCode);

    void onConvertProgress(int progress);
}
