// Stand-in for the maker's device network SDK (LCSDK, not served): what the SDK reports back to the app.
package com.lc.lcsdk;

public interface LCSDK_LoginListener {
    void onP2PLogInfo(String log);

    void onP2PICELogInfo(String log);

    void onNetSDKEventTrackInfo(int type, String info, int stampTime);

    void onNetSDKDisconnect(String sn);

    void onLoginResult(int result, String sn, int sessionId);

    void onGetDevP2PInfo(String devId);
}
