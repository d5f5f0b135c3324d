package preview;

import android.view.View;

import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.lc.videoview.PageChange;

import java.util.Calendar;

/**
 * A play page as its preview presenter and tool bars see it: play a channel or a record, the
 * page's tool bars and controls, PTZ, talk and the split pages. The page overrides what it uses.
 */
public interface PreviewView {

    default void initViews(View rootView) {
    }

    /** What the presenter is told back; the page holds it. */
    interface Callback {
    }

    default void startChannelPlay(String channelUuid) {
    }

    default void startPlayWithCover(int winId, String netToken) {
    }

    default void loadRecordInfo(int winId) {
    }

    default void playRecordInfo(RecordInfo recordInfo, long seekTime) {
    }

    default void onRecordPlayFailed(int winId) {
    }

    default Calendar getRecordCalendar(int winId) {
        return Calendar.getInstance();
    }

    default void onPreviewIdle() {
    }

    default void onEmptyCallback() {
    }

    default void showChannelAction(boolean isPortraitPop, boolean isFailOperate, DHChannel channel) {
    }

    default void showLiveControls(int winId) {
    }

    default void setToolBarsVisible(boolean visible) {
    }

    default void setControlsVisible(boolean force, boolean visible) {
    }

    default void onToolbarAction(int action) {
    }

    default void onToolbarClick(View view, int state) {
    }

    default void onOrientationChanged(int mode) {
    }

    default void onPageChanged(int winId, int pageIndex, int pageCount, PageChange pageChange) {
    }

    default void onSpeedChanged(int speed) {
    }

    default void sendPtzCommand(int winId, String value) {
    }

    default void zoomPtz(int winId, String type) {
    }

    default void onTalkRequest(int winId, String timeInfo) {
    }

    default void onP2pTalk(int winId, int trackId) {
    }

    default View findRootViewById(int id) {
        return null;
    }
}
