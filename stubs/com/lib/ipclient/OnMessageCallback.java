// Stand-in for the maker's IPC tool SDK (com.lib.ipclient, not served): told of each message the IMS tool sends the app.
package com.lib.ipclient;

import com.zenlenix.ipc.model.ContentDataModel;

public interface OnMessageCallback {
    void onRecvMessage(ContentDataModel res);
}
