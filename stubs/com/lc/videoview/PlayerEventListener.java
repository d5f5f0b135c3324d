// Stand-in for the maker's video view SDK (outside code, not served): the play events of LCVideoView's windows, by window id.
package com.lc.videoview;

public interface PlayerEventListener {
    void onLoading(int winId);

    void onPageChanging(int winId, int qualityIndex, int state, PageChange pageChange);

    void onPageChanged(int winId, int qualityIndex, int state, PageChange pageChange);

    void onSubStreamAvailable(int winId);

    void onTalkStart(int winId);

    void onTalkStop(int winId);

    void onTalkStateChanged(int winId);

    void onKeyMismatch(int winId, boolean isChannel);

    void onKeyError(int winId, boolean isLiveStream, String key);

    void onProgressChanged(int winId, float currentValue, float maxValue);

    void onAudioEnable(int winId);

    void onAudioDisable(int winId);

    void onTimeout(int winId, boolean isTimeOut);

    void onRecordStart(int winId);

    void onRecordStop(int winId);

    void onSnapshot(int winId);

    void onStreamReady(int winId);

    void onStreamInterrupted(int winId);

    void onStreamResumed(int winId);

    /** A lost stream being opened again; the SDK's listeners that show no state leave it empty. */
    default void onStreamReconnecting(int winId) {
    }

    default void onStreamDisconnected(int winId) {
    }

    /** A window is about to open its camera: what it needs (keys, flags) is set now. */
    default void onPlayPrepare(int winId) {
    }

    /** A window's play state (LCVideoView.getPlayState) changed. */
    default void onPlayStateChanged(int winId) {
    }

    void onPlayBegin(int winId);

    void onPlayPause(int winId);

    void onPlayResume(int winId);

    void onPlayStopped(int winId);

    void onPlayFinished(int winId);

    void onPlayError(int winId, String errorPrompt, int errorCode);

    void onPlayerTime(int winId, long time);

    void onFileTime(int winId, long frameTimeStamp, long totalTime);

    void onSeekBegin(int winId);

    void onSeekEnd(int winId);

    void onBadFile(int winId);

    void onReceiveData(int winId, int receiveType);

    void onDeviceEvent(int winId, String deviceId);

    void onPlayerEvent(EventID id, int winId, int pluginType, Object extendInfo);

    void onWindowSelected(int winId);

    void onWindowClosed(int winId);

    void onPluginChanged(int winId, int oldPluginType, int pluginType);
}
