// Stand-in for the maker's video view SDK (outside code, not served): what a play page hears from LCVideoView's windows, by window index.
package com.lc.videoview;

public interface LCVideoViewListener {
    /** A window was maximised or given back its place in the split. */
    default void onPageChanged(int winIndex, int qualityIndex, int state, PageChange pageChange) {
    }

    void onPlayBegin(int winIndex);

    void onPlayLoading(int winIndex);

    void onPlayStop(int winIndex);

    void onPlayPause(int winIndex);

    void onPlayResume(int winIndex);

    void onPlayError(int winIndex);

    void onPlayFinished(int winIndex);

    void onPlayMessage(int winIndex, String message);

    void onPlayerTime(int winIndex, long time);

    void onFileTime(int winIndex, long startTime, long endTime);

    void onFirstFrame(int winIndex);

    void onBufferStart(int winIndex);

    void onBadFile(int winIndex);

    void onStreamStart(int winIndex);

    void onStreamStop(int winIndex);

    void onStreamInfo(int winIndex, String key, String value);

    void onStreamTypeChanged(int winIndex, String streamType);

    void onReceiveData(int winIndex, int byteCount);

    void onPageChangeBegin(int winIndex, int oldIndex, int newIndex, PageChange change);

    void onPageChangeEnd(int winIndex, int oldIndex, int newIndex, PageChange change);

    void onAudioStateChanged(int winIndex, boolean enabled);

    void onRecordStart(int winIndex);

    void onRecordStop(int winIndex);

    void onRecordResult(int winIndex, String path, int code);

    void onCaptureResult(int winIndex, boolean success, String path);

    void onTalkStart(int winIndex);

    void onTalkStop(int winIndex);

    void onPtzStart(int winIndex);

    void onPtzStop(int winIndex);

    void onZoomBegin(int winIndex);

    void onZoom(int winIndex, float x, float y);

    void onZoomEnd(int winIndex);

    void onSlipBegin(int winIndex);

    void onSlipEnd(int winIndex);

    void onDragStart(int winIndex);

    void onDragEnd(int winIndex);

    void onDevPasswordStart(int winIndex);

    void onDevicePasswordError(int winIndex, boolean isLive, boolean isCloud);

    void onPlayerEvent(EventID eventId, int winIndex, int result, Object param);
}
