// Stand-in for the maker's cloud media SDK (com.lc.common.cloud): the listener of LCSDK_Cloud's cloud image requests.
package com.lc.common.cloud;

public abstract class CloudImageListener {
    /** The images of the request at index, as a JSON list of {id, url, size, localtime}; null when there are none. */
    public void onCloudImageReceiveData(int index, String url) {
    }

    public void onCloudImageState(int index, String code, int state) {
    }

    public void onDevPassword(int index, String psw, String username) {
    }

    public void onDevPasswordStart(int index) {
    }
}
