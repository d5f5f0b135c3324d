/*
 * Drives one play window's overlay. The constructor looks up each child view once from the root,
 * and the methods then only change visibility, text, images and animation on those views. Most
 * show methods also make the whole cover visible, so showing any prompt shows the cover too. Lock
 * and cover visibility are read back from the views themselves rather than kept in fields. stop
 * and reset clear prompts in different ways, and release drops the held references.
 */
package app.player.cover;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.media2.ImageOptions;
import com.lc.videoview.LCVideoView;
import com.mm.android.playmodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 播放窗口上的提示层（每个窗口一个）；配置里带着它的两种监听
 */
public class CoverView {

    /** 提示层上的操作回调 */
    public interface CoverListener {
    }

    /** 提示层图片检查的回调 */
    public interface CheckImageListener {
    }

    private final int winIndex;
    private final View cover;
    private final ImageView coverImage;
    private final ImageView lockBtn;
    private final TextView coverText;
    private final TextView coverSubtitle;
    private final TextView errorText;
    private final ProgressBar loading;
    private final ProgressBar progress;
    private final TextView timeBar;
    private final TextView talkTip;
    private final View controls;
    private final TextView soundBtn;
    private final TextView pipBtn;
    private LCVideoView videoView;
    private CoverListener listener;
    private CheckImageListener checkImageListener;
    private CoverViewConfig config;
    private int coverStyle;
    private int coverState;

    public CoverView(View root, int winIndex) {
        this.winIndex = winIndex;
        // Each lookup expects the root's layout to have that id; a missing id leaves the field
        // null, and the first call that touches it throws.
        cover = root.findViewById(R.id.play_cover_layer);
        coverImage = root.findViewById(R.id.play_cover_image);
        lockBtn = root.findViewById(R.id.play_cover_lock);
        coverText = root.findViewById(R.id.play_cover_text);
        coverSubtitle = root.findViewById(R.id.play_cover_subtitle);
        errorText = root.findViewById(R.id.play_cover_error);
        loading = root.findViewById(R.id.play_cover_loading);
        progress = root.findViewById(R.id.play_cover_progress);
        timeBar = root.findViewById(R.id.play_cover_time);
        talkTip = root.findViewById(R.id.play_cover_talk_tip);
        controls = root.findViewById(R.id.play_cover_controls);
        soundBtn = root.findViewById(R.id.play_cover_sound);
        pipBtn = root.findViewById(R.id.play_cover_pip);
    }

    private static void show(View view, boolean visible) {
        // Hidden views use GONE, so they give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // A null or empty text hides the view, which is how callers such as reset clear a prompt.
        show(view, !TextUtils.isEmpty(text));
    }

    public void setVideoView(LCVideoView videoView) {
        this.videoView = videoView;
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    public void setOnCheckImageListener(CheckImageListener checkImageListener) {
        this.checkImageListener = checkImageListener;
    }

    public void setConfig(CoverViewConfig config) {
        this.config = config;
    }

    /** 单窗口才显示画中画按钮 */
    public void refresh(boolean singleWindow) {
        // Passing true changes nothing, so showing the button is left to showPipBtn.
        if (!singleWindow) {
            hidePipBtn();
        }
    }

    public boolean isCoverVisible() {
        // Read from the view itself, so it reflects every show or hide made through the methods
        // below.
        return cover.getVisibility() == View.VISIBLE;
    }

    public boolean isLocked() {
        // Locked means the lock button is visible. showLockBtn sets it, and hideLockBtn, reset and
        // showRecordCover clear it.
        return lockBtn.getVisibility() == View.VISIBLE;
    }

    public void showCover() {
        show(cover, true);
    }

    public void hideCover() {
        show(cover, false);
    }

    public void setCoverStyle(int style) {
        this.coverStyle = style;
    }

    public void setCoverState(int state) {
        this.coverState = state;
        // Storing a state also shows the cover.
        showCover();
    }

    public void setCoverEnabled(boolean coverEnabled) {
        // Both flags follow the argument, so a disabled cover stops taking taps.
        cover.setEnabled(coverEnabled);
        cover.setClickable(coverEnabled);
    }

    public void setCoverText(String text) {
        setText(coverText, text);
    }

    public void setCoverSubtitle(String text) {
        setText(coverSubtitle, text);
    }

    public void setProgressVisible(boolean visible) {
        show(progress, visible);
    }

    public void loadCoverImage(String url, SimpleImageLoadingListener listener, ImageOptions options) {
        show(coverImage, true);
        // With no ImageOptions, null is handed to displayImage instead of converted options.
        ImageLoader.getInstance().displayImage(url, coverImage,
                options == null ? null : options.toDisplayOptions(), listener);
    }

    /** The picture fetched with what the downloader is handed (a cloud record cover's auth). */
    public void loadCoverImage(String url, SimpleImageLoadingListener listener, Object downloaderExtra) {
        show(coverImage, true);
        // Fresh options carry only the downloader extra, so nothing from ImageOptions applies on
        // this path.
        ImageLoader.getInstance().displayImage(url, coverImage,
                new DisplayImageOptions.Builder().extraForDownloader(downloaderExtra).build(), listener);
    }

    public void setCoverImage(int resId) {
        coverImage.setImageResource(resId);
        // Only the image view is shown here; the cover itself is not made visible.
        show(coverImage, true);
    }

    public void hideCoverImage() {
        show(coverImage, false);
    }

    public void showLockBtn() {
        // Showing the lock also shows the cover, as the loading and prompt methods do.
        showCover();
        show(lockBtn, true);
    }

    public void hideLockBtn() {
        show(lockBtn, false);
    }

    /** 未播放的窗口显示锁定按钮 */
    public void updateLockBtn(boolean singleWindow) {
        // The lock shows in both cases. In a multi-window layout the cover text is also cleared,
        // leaving the lock without a caption, while a single window keeps its text.
        showLockBtn();
        if (!singleWindow) {
            setCoverText(null);
        }
    }

    public void showLoading() {
        showCover();
        show(loading, true);
    }

    public void hideLoading() {
        show(loading, false);
    }

    public void showTimeBar() {
        show(timeBar, true);
    }

    public void hideTimeBar() {
        show(timeBar, false);
    }

    public void showControls() {
        show(controls, true);
    }

    public void showPipBtn() {
        // With no config the button shows; with a config it shows only when isPipEnabled is true
        // and is hidden otherwise.
        show(pipBtn, config == null || config.isPipEnabled());
    }

    public void hidePipBtn() {
        show(pipBtn, false);
    }

    public void setSoundEnabled(boolean enabled) {
        // Only the selected flag changes; the button's visibility is untouched.
        soundBtn.setSelected(enabled);
    }

    public void showTalkTip() {
        show(talkTip, true);
    }

    public void hideTalkTip() {
        show(talkTip, false);
    }

    public void startTalkAnimation() {
        // Fades between full and 30% opacity. Each 600 ms pass reverses direction and repeats
        // until stopTalkAnimation clears it, so one full blink takes 1.2 s.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        talkTip.startAnimation(blink);
    }

    public void stopTalkAnimation() {
        talkTip.clearAnimation();
    }

    public void showError(String errorPrompt, int errorCode, boolean singleWindow) {
        showCover();
        // The prompt alone decides the text: an empty prompt shows the cover with the error text
        // hidden.
        setText(errorText, errorPrompt);
    }

    public void hideError() {
        show(errorText, false);
    }

    /** 播放结束：显示封面与重播提示 */
    public void showPlayFinished(boolean singleWindow) {
        showCover();
        // The finished text replaces any cover text, and the image and controls stay as they were.
        setCoverText(cover.getResources().getString(R.string.record_play_finished));
    }

    public void showRecordCover() {
        showCover();
        // The lock is hidden so the record prompt never shows beside it.
        hideLockBtn();
        setCoverText(cover.getResources().getString(R.string.play_module_cover_record));
    }

    public void showSleep() {
        showCover();
        setCoverText(cover.getResources().getString(R.string.play_module_cover_sleep));
    }

    public void showReconnecting() {
        showCover();
        // Reconnecting keeps the spinner on, while showDisconnected turns it off, so the two
        // differ by spinner as well as text.
        show(loading, true);
        setCoverText(cover.getResources().getString(R.string.play_module_cover_reconnecting));
    }

    public void showDisconnected(boolean singleWindow) {
        showCover();
        hideLoading();
        setCoverText(cover.getResources().getString(R.string.play_module_cover_disconnected));
    }

    /** 收到码流数据，加载结束 */
    public void onReceiveData(int receiveType) {
        // Any receive type hides the spinner.
        hideLoading();
    }

    /** 停止后留下封面（最后一帧的图），不再显示控制条 */
    public void onStopped() {
        // Hides the controls and talk tip but leaves the spinner and time bar as they were; stop
        // clears those two instead and leaves the controls.
        showCover();
        show(controls, false);
        stopTalkAnimation();
        hideTalkTip();
    }

    public void showAfterPlay() {
        showCover();
        showControls();
    }

    public void stop() {
        // Leaves the cover, its text and any error in place, unlike reset.
        hideLoading();
        hideTimeBar();
        stopTalkAnimation();
        hideTalkTip();
    }

    public void reset() {
        // Clears the error, lock, spinner, time bar, text and subtitle, then shows the bare cover.
        // The image, controls, PiP button and talk tip keep their state.
        hideError();
        hideLockBtn();
        hideLoading();
        hideTimeBar();
        setCoverText(null);
        setCoverSubtitle(null);
        showCover();
    }

    public void release() {
        // The looked-up views stay after release, so later calls still work on them. With config
        // now null, showPipBtn shows the button again.
        stopTalkAnimation();
        videoView = null;
        listener = null;
        checkImageListener = null;
        config = null;
    }
}
