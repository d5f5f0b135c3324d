// Stand-in for the maker's common SDK (not served): the Wi-Fi check's result callback.
package com.iotcom.commonsdk;

/**
 * Each test reports its own value and 0 for the others: delay in ms, speeds in bytes per second;
 * -1 when the test failed, -2 when the server could not be reached.
 */
public interface ResultCallBack {
    void onResultCallBack(int connTime, int download, int upload);
}
