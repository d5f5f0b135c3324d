// Stand-in for the maker's old player SDK's play window listener (LCSDK, outside code, not served): what LCSDK_PlayWindow reports to.
package com.lc.lcsdk;

public interface LCSDK_PlayListener {
    void onPlayBegan(int index);

    void onPlayerResult(int index, String code, int type, String message);

    void onReceiveData(int index, int length);

    void onFrameLost(int index);

    void onPlayerTime(int index, long time);

    void onResolutionChanged(int index, int width, int height);

    void onPlayFinished(int index);

    void onDataAnalysis(int index, String data);

    void onDevPassword(int index, String deviceId, String password);

    void onNetStatus(String requestId, int status);

    void onIVSRawInfo(int index, String info, long type, long length, long time);

    void onFishEyeInfo(int index, String info);

    void onStreamLogInfo(int index, String info);

    void onIVSInfo(int index, String info, long type, long length, long time);

    void onAssistFrameInfo(int index, String info);

    void onPlayInfo(int index, String info);

    void onFileTime(int index, long startTime, long endTime);

    void onRecordStop(int index, int code);

    void onBadFile(int index);

    void onNetworkDisconnected(int index);

    void onDevPasswordStart(int index);

    void onAutoTrackInfo(String info, boolean enabled);

    void onProgressStatus(int index, String requestId);
}
