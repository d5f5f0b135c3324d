package frame;

import com.lc.media.components.base.bean.BaseFrame;
import com.lc.media.components.source.RecordRemoteSource;

/**
 * The player's observer with every callback empty: a caller overrides the ones it handles. The
 * player window calls them with its window id; the other names of the same class (callback, player,
 * observer, playercallback, playobserver) point here.
 */
public abstract class FrameCallbackBase {
    public void onFrame(int winId, int dataType, BaseFrame frameInfo) {}

    public void onFrameData(int winId, int dataType, BaseFrame frameInfo) {}

    public void onSnapshotSuccess(int winId, String filePath) {}

    public void onCaptureSaved(int winId, String filePath) {}

    public void onAudioStateChanged(int winId, boolean isAudioOpen) {}

    public void onNetStatusChanged(int winId, String context, int status) {}

    public void onPlayStatusChanged(int winId, String context, int status) {}

    public void onPlayFailure(int winId, int code, String info) {}

    public void onPlayFailed(int winId, int code, String info) {}

    public void onPlayLoading(int winId) {}

    public void onPlayStop(int winId) {}

    public void onPlayStopped(int winId) {}

    public void onPlaySuccess(int winId) {}

    public void onPlayStarted(int winId) {}

    public void onPlayBegin(int winId) {}

    public void onPlayResumed(int winId) {}

    public void onPlayFinished(int winId) {}

    public void onPrepareSuccess(int winId) {}

    public void onPlayReady(int winId) {}

    public void onWinReady(int winId) {}

    public void onPasswordRequired(int winId, String password, String username) {}

    public void onPtzAngleChanged(int winId, int typeofRotation, double horizontalAngle, double verticalAngle) {}

    public void onPtzRotation(int winId, int typeofRotation, double horizontalAngle, double verticalAngle) {}

    public void onDataLength(int winId, int len) {}

    public void onVolumeChanged(int winId, int len) {}

    public void onRecordStart(int winId) {}

    public void onRecordingStarted(int winId) {}

    public void onRecordFailure(int winId) {}

    public void onRecordStopped(int winId) {}

    public void onRecordSuccess(int winId, String coverPath, int duration) {}

    public void onVideoRecorded(int winId, String coverPath, int duration) {}

    /** The record player's hooks: the same observer, told of a record's play as it goes. */
    private String enterFrom = "";

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public String enterFrom() {
        return enterFrom;
    }

    public void onSnapshotSaved(int winId, String filePath) {}

    public void onStreamInfo(int winId, int code, String info) {}

    public void onPlayPaused(int winId) {}

    public void onPlayTime(int winId, long playTime) {}

    public void onPlayBuffering(int winId) {}

    public void onAssistFrameInfo(int winId, int dataType, BaseFrame frameInfo) {}

    public void onReceiveData(int winId, int len) {}

    public void onRecordSaved(int winId, String coverPath, int duration) {}

    public void onRecordEnd(int winId) {}

    public void onRecordFailed(int winId) {}

    /** The source a window plays (none unless the observer knows it). */
    public RecordRemoteSource getPlaySource(int winId) {
        return null;
    }

    /** The time (ms) a play report counts from: the play's own start unless the observer knows the record's. */
    public long getReportTime(int winId) {
        return System.currentTimeMillis();
    }
}
