/*
 * Keeps one cover view per player window and turns video-view events and caller requests into
 * changes on those covers. getView inflates the cover layout for a window, wraps it in a CoverView
 * delegate, stores that delegate in a sparse array keyed by window index and registers the adapter
 * as the video view's event listener. Later methods look the window up there and return without
 * effect when it has no cover. Several methods read the window's play state and leave the cover
 * alone while that window is loading or playing. The window of the latest play-begin event is kept
 * as the current window for showing and hiding its cover.
 */
package app.player.cover;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.camera.CameraEntity;
import logging.AppLogger;
import app.media2.ImageOptions;
import com.lc.videoview.BaseCamera;
import com.lc.videoview.CoverAdapter;
import com.lc.videoview.EventID;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PageChange;
import com.lc.videoview.PlayState;
import com.lc.videoview.PlayerEventListener;
import com.lc.videoview.command.CalreRioCamera;
import com.lc.videoview.command.DevRecordCamera;
import com.mm.android.playmodule.R;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PlayCoverAdapter extends CoverAdapter implements PlayerEventListener {

    /**
     * Uses the runtime class name, so log lines from a subclass carry the subclass's name.
     */
    protected final String tag = getClass().getSimpleName();
    protected final LCVideoView videoView;
    /**
     * Cover delegates keyed by window index; entries are added only in getView and read by every
     * per-window method.
     */
    protected final SparseArray<CoverView> coverViews;
    protected CoverView.CoverListener listener;
    protected CoverView.CheckImageListener checkImageListener;
    protected CoverViewConfig config;
    /**
     * Set by setActivity; while it is null, isLandscape reports false.
     */
    FragmentActivity activity;
    /**
     * The most recently inflated cover layout; showCoverRoot reads its visibility, so at least one
     * getView call has to come first.
     */
    View coverRootView;
    /**
     * Set by setPopMode and only written into log lines here.
     */
    boolean inPopMode;
    /**
     * Defaults to true, so showPipBtn does nothing unless the five-argument constructor passes
     * false.
     */
    boolean pipBtnDisabled = true;

    /**
     * Window of the latest onPlayBegin, 0 until then; hideCurrentCover and restoreCurrentCover act
     * on it.
     */
    int currentWinId;

    /**
     * Shared by the two protected constructors, which fill in the listeners and config afterwards.
     */
    private PlayCoverAdapter(LCVideoView videoView) {
        this.videoView = videoView;
        this.coverViews = new SparseArray<>();
    }

    protected PlayCoverAdapter(LCVideoView videoView, CoverView.CoverListener listener,
                               CoverView.CheckImageListener checkImageListener, CoverViewConfig config) {
        this(videoView);
        this.listener = listener;
        this.checkImageListener = checkImageListener;
        this.config = config;
    }

    /**
     * Same as the four-argument constructor, but also lets a subclass enable showPipBtn by passing
     * false.
     */
    protected PlayCoverAdapter(LCVideoView videoView, CoverView.CoverListener listener,
                               CoverView.CheckImageListener checkImageListener, CoverViewConfig config,
                               boolean pipBtnDisabled) {
        this(videoView);
        this.listener = listener;
        this.checkImageListener = checkImageListener;
        this.config = config;
        this.pipBtnDisabled = pipBtnDisabled;
    }

    /**
     * Asks the window's cover to redraw for a single- or multi-window layout; onPluginChanged
     * calls it.
     */
    private void refreshCover(int winID, int pluginType) {
        CoverView target = coverViews.get(winID);
        if (target == null) {
            return;
        }
        target.refresh(videoView.isSingleWindow());
    }

    /**
     * A window without a cover counts as not visible rather than raising an error.
     */
    public boolean isCoverVisible(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return false;
        }
        return target.isCoverVisible();
    }

    /**
     * Likewise false for a window that has no cover.
     */
    public boolean isCoverLocked(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return false;
        }
        return target.isLocked();
    }

    /**
     * 处理LCVideoView的回调
     */

    @Override
    public void onLoading(int winId) {
        AppLogger.debug(tag, "onLoading: winID == " + winId);
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }

        // A window counts as live when its camera is an LCChannel; record playback is flagged by
        // the PLAY_NEXT_RECORD boolean extra.
        BaseCamera vod = videoView.getCamera(winId);
        final boolean isLiveStream = vod != null && vod instanceof LCChannel;
        final boolean isRecordStream = videoView.getBooleanExtra(winId, "PLAY_NEXT_RECORD");
        target.hideCover();
        // The progress bar is hidden for every live window and for every window without the record
        // flag, so it is left alone only for a flagged non-live window; e.g. live and flagged:
        // hidden; not live and flagged: untouched; not live and unflagged: hidden.
        if (!isRecordStream || isLiveStream) {
            target.setProgressVisible(false);
        }
    }

    @Override
    public void onPageChanging(int winID, int quality_index, int state, PageChange pageChange) {

    }

    @Override
    public void onSubStreamAvailable(int winId) {

    }

    @Override
    public void onTalkStop(int winId) {

    }

    /**
     * A key mismatch clears the cover's center text and shows the lock button in its place, and
     * hides loading and the time bar.
     */
    @Override
    public void onKeyMismatch(int winId, boolean isChannel) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        AppLogger.debug(tag, "onKeyMismatch: winID == " + winId);
        target.hideCover();
        target.setCoverText(null);
        target.showLockBtn();
        target.hideLoading();
        target.hideTimeBar();
    }

    @Override
    public void onProgressChanged(int winId, float currentValue, float maxValue) {

    }

    @Override
    public void onAudioDisable(int winId) {

    }

    @Override
    public void onTimeout(int winId, boolean isTimeOut) {

    }

    @Override
    public void onRecordStart(int winID) {

    }

    @Override
    public void onPageChanged(int winID, int quality_index, int state, PageChange pageChange) {

    }

    @Override
    public void onTalkStart(int winId) {

    }

    @Override
    public void release() {
        // Releases every stored cover, skipping null slots, then drops the listeners and config;
        // the coverViews map itself is not cleared.
        for (int i = 0, length = coverViews.size(); i < length; i++) {
            CoverView coverView = coverViews.valueAt(i);
            if (coverView != null) {
                coverView.release();
            }
        }
        this.listener = null;
        this.checkImageListener = null;
        this.config = null;
    }

    public void setCoverStyle(int winId, int style) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.setCoverStyle(style);
    }

    @Override
    public void onRecordStop(int winId) {

    }

    @Override
    public void onAudioEnable(int winId) {

    }

    @Override
    public void onSnapshot(int winId) {

    }

    /**
     * 加载封面图
     *
     * @param winId
     * @param url
     * @param listener
     */
    public void loadCoverImage(int winId, String url, SimpleImageLoadingListener listener,
                               ImageOptions options) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.loadCoverImage(url, listener, options);
    }

    /**
     * 设置封面的状态
     *
     * @param winId
     * @param state
     */
    public void updateCoverState(int winId, int state) {
        CoverView target = coverViews.get(winId);
        if (target != null) {
            final PlayState playState = videoView.getPlayState(winId);
            // A loading or playing window keeps its current display; the requested state is
            // applied only for any other play state, including null.
            if (playState == PlayState.LOADING || playState == PlayState.PLAYING) {
                return;
            }
            target.setCoverState(state);
        }
    }

    /**
     * 设置封面中间文字
     *
     * @param winId
     * @param textSource 文案
     */
    public void setCoverText(int winId, String textSource) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.setCoverText(textSource);
    }

    /**
     * 设置封面上下文字
     *
     * @param winId
     * @param textSource 文案
     */
    public void setCoverSubtitle(int winId, String textSource) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.setCoverSubtitle(textSource);
    }

    /**
     * Acts on the cover of currentWinId, the window of the latest onPlayBegin.
     */
    public void setCoverVisibility(boolean visible) {
        AppLogger.log("setCoverRootViewVisibility - visibility: " + visible);
        // Passing true shows the current window's cover again, and false hides it.
        if (visible) {
            restoreCurrentCover();
        } else {
            hideCurrentCover();
        }
    }

    /**
     * 设置封面可用
     *
     * @param winId
     * @param coverEnabled
     */
    public void setCoverEnabled(int winId, boolean coverEnabled) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.setCoverEnabled(coverEnabled);
    }

    /**
     * 显示封面控制面板
     */
    public void showCoverRoot() {
        // Restores the current window's cover only when the last inflated layout is not visible;
        // coverRootView stays null until getView has run once.
        if (coverRootView.getVisibility() != View.VISIBLE) {
            setCoverVisibility(true);
        }
    }

    /**
     * 隐藏
     */
    public void hideCurrentCover() {
        CoverView target = coverViews.get(currentWinId);
        if (target != null) {
            target.hideCover();
        }
    }

    public void restoreCurrentCover() {
        CoverView target = coverViews.get(currentWinId);
        if (target != null) {
            target.showCover();
        }
    }

    @Override
    public void onStreamReady(int winId) {
        // If the window is already playing nothing changes; otherwise a ready stream hides the
        // window's cover.
        final PlayState playState = videoView.getPlayState(winId);
        if (playState != null && playState == PlayState.PLAYING) {
            return;
        }

        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.hideCover();
    }

    public void resetCover(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.reset();
    }

    @Override
    public void onPlayPause(int winId) {

    }

    /**
     * Only ever hides the picture-in-picture button; setPipBtnVisibility calls it when asked to
     * hide.
     */
    public void updatePipButton(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.hidePipBtn();
    }

    @Override
    public View getView(int win_index, View coverView, ViewGroup parent) {
        // A non-null coverView is returned unchanged, with no new delegate and no registration.
        if (coverView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            coverView = inflater.inflate(R.layout.play_module_media_play_cover_view_layout
                    , parent, false);
            coverRootView = coverView;
            CoverView coverViewDelegate = new CoverView(coverView, win_index);
            // The delegate is kept both as the view's tag and in coverViews under win_index; a
            // later inflate for the same index replaces that map entry.
            coverView.setTag(coverViewDelegate);
            coverViewDelegate.setVideoView(videoView);
            coverViewDelegate.setListener(listener);
            coverViewDelegate.setOnCheckImageListener(checkImageListener);
            coverViewDelegate.setConfig(config);
            coverViews.put(win_index, coverViewDelegate);
            // Each inflate registers this adapter again, so the video view's listener is this
            // adapter every time.
            videoView.setPlayerEventListener(this);
            // In a multi-window layout the picture-in-picture button starts hidden.
            if (!videoView.isSingleWindow()) {
                coverViewDelegate.hidePipBtn();
            }
        }
        return coverView;
    }

    @Override
    public void onPlayResume(int winId) {

    }

    @Override
    public void onSeekBegin(int winId) {

    }

    /**
     * 判读是否正在播放中
     *
     * @param winId
     * @return
     */
    public boolean isPlaying(int winId) {
        // True only for PLAYING; LOADING and every other state count as not playing.
        return videoView.getPlayState(winId) == PlayState.PLAYING;
    }

    @Override
    public void onSeekEnd(int winId) {

    }

    /**
     * Key errors get the same display as a key mismatch; the key string is not shown.
     */
    @Override
    public void onKeyError(int win_index, boolean isLiveStream, String key) {
        onKeyMismatch(win_index, isLiveStream);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStreamInterrupted(int winId) {

    }

    @Override
    public void onBadFile(int winId) {

    }

    @Override
    public void onFileTime(int winId, long frameTimeStamp, long totalTime) {

    }

    @Override
    public void onPlayFinished(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        BaseCamera vod = videoView.getCamera(winId);
        final boolean isLiveStream = vod != null && vod instanceof LCChannel;
        // The NEXT_RECORD extra has to be a RecordInfo or null, otherwise this cast throws.
        final RecordInfo recordInfo = (RecordInfo) videoView.getExtra(winId, "NEXT_RECORD");
        final boolean isRecordStream = videoView.getBooleanExtra(winId, "PLAY_NEXT_RECORD");
        // The finished display appears for a live window, or for a window with neither a
        // NEXT_RECORD entry nor the PLAY_NEXT_RECORD flag; e.g. a non-live window with a
        // NEXT_RECORD entry is left unchanged here.
        if (isLiveStream || (recordInfo == null && !isRecordStream)) {
            target.hideCover();
            target.showPlayFinished(videoView.isSingleWindow());
            target.hideLoading();
            target.hideTimeBar();
        }
    }

    @Override
    public void onPlayerTime(int winId, long time) {

    }

    @Override
    public void onReceiveData(int winId, int receiveType) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.onReceiveData(receiveType);
    }

    public void updateLockBtn(int winId) {
        AppLogger.debug(tag, "showLockBtn: winID == " + winId);
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }

        // Like showLockBtnIfIdle, it leaves a loading or playing window alone; otherwise the cover
        // updates its lock button using the single-window flag.
        final PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.LOADING || playState == PlayState.PLAYING) {
            return;
        }

        target.updateLockBtn(videoView.isSingleWindow());
    }

    @Override
    public void onPlayError(int win_index, String errorPrompt, int errorCode) {
        AppLogger.info(tag, "onPlayError: " +
                "winID == " + win_index + " isInPopMode: " + inPopMode);
        CoverView coverView = coverViews.get(win_index);
        if (coverView == null) {
            return;
        }

        // The cover is hidden before the error is shown, and loading and the time bar are removed
        // so neither stays on screen with the error.
        coverView.hideCover();
        coverView.showError(errorPrompt, errorCode, videoView.isSingleWindow());
        coverView.hideLoading();
        coverView.hideTimeBar();
    }

    @Override
    public void onPlayBegin(int win_index) {
        AppLogger.info(tag, "onPlayBegin: winID == " + win_index + " isInPopMode: " + inPopMode);

        // Recorded before the cover lookup, so the current window changes even when that window
        // has no cover.
        this.currentWinId = win_index;

        CoverView coverView = coverViews.get(win_index);
        if (coverView == null) {
            return;
        }
        // Clears any cover, error, lock button or cover image from before playback, then brings up
        // the controls and time bar.
        coverView.hideCover();
        coverView.hideError();
        coverView.hideLockBtn();
        coverView.hideCoverImage();
        coverView.showControls();
        coverView.showTimeBar();
    }

    @Override
    public void onDeviceEvent(int winId, String deviceId) {

    }

    public void setPopMode(boolean inPopMode) {
        this.inPopMode = inPopMode;
    }

    /**
     * 是否是横屏
     *
     * @return
     */
    public boolean isLandscape() {
        // Reads the activity's configuration on every call; with no activity set it reports false.
        if (activity == null) {
            return false;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 显示锁定按钮
     *
     * @param winId
     */
    public void showLockBtnIfIdle(int winId) {
        AppLogger.debug(tag, "showLockBtn: winID == " + winId);
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }

        // The lock button is shown only when the window is neither loading nor playing.
        final PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.LOADING || playState == PlayState.PLAYING) {
            return;
        }

        target.showLockBtn();
    }

    public void showPipBtn(int winId) {
        AppLogger.log("showPipBtn - isDisableShowPipBtn: " + pipBtnDisabled);
        // While pipBtnDisabled is set, which is the default, nothing is shown or hidden and the
        // button keeps its current state.
        if (pipBtnDisabled) {
            return;
        }
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }

        BaseCamera vod = videoView.getCamera(winId);
        final boolean isLiveStream = vod != null && vod instanceof LCChannel;
        // Shown only when all four hold: live channel, single window, playing and not landscape;
        // if any fails the button is hidden, e.g. a playing live channel in landscape gets it
        // hidden.
        final boolean enabled = isLiveStream && videoView.isSingleWindow() && isPlaying(winId) && !isLandscape();
        if (enabled) {
            target.showPipBtn();
        } else {
            target.hidePipBtn();
        }
    }

    public void setPipBtnVisibility(int winId, boolean visibility) {
        AppLogger.log("setPipBtnVisibility - visibility: " + visibility);
        if (visibility) {
            showPipBtn(winId);
        } else {
            updatePipButton(winId);
        }
    }

    @Override
    public void onTalkStateChanged(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        // The event carries no state, so the current talk state is read from the video view; the
        // animation and tip are switched together.
        final boolean talking = videoView.isTalking(winId);
        if (talking) {
            target.startTalkAnimation();
            target.showTalkTip();
        } else {
            target.stopTalkAnimation();
            target.hideTalkTip();
        }
    }

    /**
     * 显示录像播放的封面
     */
    public void showRecordCover(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        final PlayState playState = videoView.getPlayState(winId);
        if (playState == PlayState.LOADING || playState == PlayState.PLAYING) {
            return;
        }

        BaseCamera vod = videoView.getCamera(winId);
        // For the two record camera types, an encrypted camera with no password gets the lock
        // button instead of the record cover; every other camera gets the record cover.
        if (vod instanceof CalreRioCamera || vod instanceof DevRecordCamera) {
            //加密的需要密码
            CameraEntity cameraEntity = (CameraEntity) vod;
            if (TextUtils.isEmpty(cameraEntity.getPassword()) && cameraEntity.isEncrypt()) {
                target.showLockBtn();
            } else {
                target.showRecordCover();
            }
        } else {
            target.showRecordCover();
        }
    }

    @Override
    public void onPlayStopped(int winId) {
        AppLogger.info(tag, "onPlayStopped: winID == " + winId);
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.hideCover();
        target.hideLoading();
        target.hideTimeBar();
        target.onStopped();
    }

    @Override
    public void onStreamResumed(int winId) {

    }

    @Override
    public void onPlayerEvent(EventID id_, int winId, int plugin_type, Object extend_info_) {

    }

    @Override
    public void onWindowSelected(int winId) {

    }

    @Override
    public void onWindowClosed(int winId) {

    }


    /**
     * Unlike the lock-button and record-cover methods, this makes no play-state check.
     */
    public void showCoverAfterPlay(int winId) {
        AppLogger.debug(tag, "showLockBtn: winID == " + winId);

        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.showAfterPlay();
    }

    /**
     * Same as setCoverEnabled; a window without a cover is ignored.
     */
    public void setCoverEnabledState(int winId, boolean coverEnabled) {
        setCoverEnabled(winId, coverEnabled);
    }

    @Override
    public void onPluginChanged(int winId, int oldPluginType, int pluginType) {
        refreshCover(winId, pluginType);
    }

    /** 封面图：窗口播放前显示的图片 */
    public void setCoverImage(int winId, int resId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.setCoverImage(resId);
    }

    /** 录像播放前的封面 */
    public void showPlayCover(int winId) {
        // Unlike showRecordCover, there is no play-state or encryption check: any error is cleared
        // and the record cover is shown.
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.hideError();
        target.showRecordCover();
    }

    /** 码流加密缺少密钥：显示锁定按钮，点击输入密码 */
    public void showPasswordCover(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        // The center text is cleared before the lock button appears, as onKeyMismatch does.
        target.setCoverText(null);
        target.showLockBtn();
    }

    /** 设备休眠：显示休眠提示 */
    public void showSleepCover(int winId) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        target.hideLockBtn();
        target.showSleep();
    }

    public void showLoading(int winId, boolean visible) {
        CoverView target = coverViews.get(winId);
        if (target == null) {
            return;
        }
        if (visible) {
            target.showLoading();
        } else {
            target.hideLoading();
        }
    }

    // live preview page (presenter)
    /** A record window about to play another record shows the record cover (or its lock) until it plays. */
    @Override
    public void prepareRecordPlay(int winId) {
        // Uses the same checks as showRecordCover, so a loading or playing window is left
        // unchanged.
        showRecordCover(winId);
    }
}
