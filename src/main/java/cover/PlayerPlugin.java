/*
 * Drives the cover views the base adapter keeps by window id: each method finds the window's cover
 * and does nothing when the window has none, so calls for unknown windows are ignored. Whether a
 * window shows its PiP button is worked out in updatePip from the per-window enable flag and the
 * page-wide landscape, pipMode and inPip flags, and refresh reapplies it to every window.
 * Cover-picture keys remember which window a cached capture belongs to, so a failed capture can
 * fall back to the default picture.
 */
package cover;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.fragment.app.FragmentActivity;

import app.player.cover.CoverView;
import app.player.cover.CoverViewConfig;
import app.player.cover.PlayCoverAdapter;

import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayState;
import com.mm.android.playmodule.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import utils.CoverAuthInfo;

/**
 * The live preview page's cover over each window: why the window does not play (offline, camera
 * closed, video key needed, password refused, power saving, sleeping, no record), its picture until
 * it plays, the talk tip, and the PiP button by orientation and PiP state.
 */
public class PlayerPlugin extends PlayCoverAdapter implements PlayCoverController {
    /**
     * Window id to the cache key of its cover picture; an entry stays until a new key is set for
     * that window.
     */
    private final SparseArray<String> coverKeys = new SparseArray<>();
    /**
     * Windows never set read false, so their PiP button stays hidden.
     */
    private final SparseBooleanArray pipEnabled = new SparseBooleanArray();
    private final boolean portraitPipDisabled;
    /**
     * False until refreshLandscapeLayout runs, so a new page counts as portrait.
     */
    private boolean landscape;
    private boolean pipMode;
    private boolean inPip;
    /**
     * Takes effect only in refresh, which shows controls on playing windows but never hides them.
     */
    private boolean showControls = true;

    public PlayerPlugin(LCVideoView videoView, CoverView.CoverListener listener, CoverView.CheckImageListener checkImageListener,
                        CoverViewConfig config, boolean portraitPipDisabled) {
        super(videoView, listener, checkImageListener, config, false);
        this.portraitPipDisabled = portraitPipDisabled;
    }

    public void bindActivity(FragmentActivity activity) {
        setActivity(activity);
    }

    /**
     * coverViews is the base adapter's map from window id to cover; this is null for a window it
     * holds none for.
     */
    private CoverView cover(int winId) {
        return coverViews.get(winId);
    }

    /**
     * Every reason that is only text goes through here; the string comes from the video view's
     * context, so it follows that context's locale.
     */
    private void showText(int winId, int resId) {
        CoverView target = cover(winId);
        if (target == null) {
            return;
        }
        target.reset();
        target.setCoverText(videoView.getContext().getString(resId));
    }

    /** A playing window shows no cover; any other shows it. */
    @Override
    public void updateCover(int winId) {
        CoverView target = cover(winId);
        if (target == null) {
            return;
        }
        if (videoView.getPlayState(winId) == PlayState.PLAYING) {
            target.hideCover();
        } else {
            target.showCover();
        }
    }

    /**
     * The cover first, then the PiP button; refreshPlayState redoes only the cover.
     */
    public void updateWindowState(int winId) {
        updateCover(winId);
        updatePip(winId);
    }

    public void refreshPlayState(int winId) {
        updateCover(winId);
    }

    public void selectWindow(int winId) {
        updateWindowState(winId);
    }

    public void setCoverUrl(int winId, String url) {
        CoverView target = cover(winId);
        if (target == null) {
            return;
        }
        // A null url hides the picture instead of loading one; this path passes no listener and no
        // auth.
        if (url == null) {
            target.hideCoverImage();
        } else {
            target.loadCoverImage(url, null, null);
        }
    }

    public void setCoverResource(int winId, int resId) {
        CoverView target = cover(winId);
        if (target != null) {
            target.setCoverImage(resId);
        }
    }

    /** The cache key of the window's cover picture; a failed capture under that key drops the picture. */
    public void setCoverKey(int winId, String key) {
        coverKeys.put(winId, key);
    }

    /**
     * Scans every window, so all windows sharing the failed key get the default picture; errorCode
     * plays no part, and a null key matches none.
     */
    public void onCoverFailed(int errorCode, String key) {
        for (int i = 0; i < coverKeys.size(); i++) {
            if (key != null && key.equals(coverKeys.valueAt(i))) {
                setCoverResource(coverKeys.keyAt(i), R.drawable.base_play_video_pic_defaultpic_l);
            }
        }
    }

    /**
     * This overload goes through the base adapter's loadCoverImage, while the auth overload below
     * calls the cover directly.
     */
    public void loadCover(int winId, String url, SimpleImageLoadingListener listener) {
        loadCoverImage(winId, url, listener, null);
    }

    /** A cloud record's cover, fetched with the record's auth. */
    public void loadCover(int winId, String url, SimpleImageLoadingListener listener, CoverAuthInfo auth) {
        CoverView target = cover(winId);
        if (target != null) {
            target.loadCoverImage(url, listener, auth);
        }
    }

    public void setDecryptKey(int winId, String key) {
        // The key goes to the video view for that window, not to its cover.
        videoView.setVideoKey(winId, key);
    }

    /** What was played when it failed, under the error. */
    public void setPlayInfo(int winId, String info) {
        CoverView target = cover(winId);
        if (target != null) {
            target.setCoverSubtitle(info);
        }
    }

    public void showReady(int winId) {
        CoverView target = cover(winId);
        if (target != null) {
            target.reset();
        }
    }

    public void showOffline(int winId) {
        showText(winId, R.string.play_module_device_offline_tips);
    }

    public void showCameraClosed(int winId, boolean smartSplit) {
        showText(winId, R.string.device_setting_camera_closed);
    }

    public void showVideoKeyRequired(int winId) {
        showText(winId, R.string.mobile_common_custom_video_encryption);
    }

    public void showAuthFailed(int winId) {
        showText(winId, R.string.device_manager_password_error);
    }

    public void showPowerSaving(int winId) {
        showText(winId, R.string.play_battery_device_currently_the_power_saving_mode_notice);
    }

    public void onPowerSavingStart(int winId) {
        showPowerSaving(winId);
    }

    /**
     * Ending power saving resets the cover rather than showing a new reason.
     */
    public void onPowerSavingEnd(int winId) {
        showReady(winId);
    }

    public void onDeviceSleep(int winId) {
        CoverView target = cover(winId);
        if (target != null) {
            target.showSleep();
        }
    }

    public void onNoRecord(int winId) {
        showText(winId, R.string.live_no_recording_title2);
    }

    /**
     * playType is ignored; a success is handled as the base adapter's play begin.
     */
    public void onPlaySuccess(int winId, int playType) {
        onPlayBegin(winId);
    }

    public void onPreviewStopped(int winId) {
        CoverView target = cover(winId);
        if (target != null) {
            target.onStopped();
        }
    }

    public void onTalkSuccess(int winId, boolean twoWay) {
        CoverView target = cover(winId);
        if (target != null) {
            target.showTalkTip();
            target.startTalkAnimation();
        }
    }

    /**
     * A failed talk ends like a closed one: animation stopped, then the tip hidden.
     */
    public void onTalkFailed(int winId) {
        onTalkClosed(winId);
    }

    public void onTalkClosed(int winId) {
        CoverView target = cover(winId);
        if (target != null) {
            target.stopTalkAnimation();
            target.hideTalkTip();
        }
    }

    public void setPipEnabled(int winId, boolean enabled) {
        pipEnabled.put(winId, enabled);
        updatePip(winId);
    }

    private void updatePip(int winId) {
        CoverView target = cover(winId);
        if (target == null) {
            return;
        }
        // Example: enabled, not in pipMode or inPip, but portrait with portraitPipDisabled true,
        // gives false and hides the button; the same window in landscape gives true and shows it.
        boolean allowed = pipEnabled.get(winId) && !pipMode && !inPip && (landscape || !portraitPipDisabled);
        if (allowed) {
            target.showPipBtn();
        } else {
            target.hidePipBtn();
        }
    }

    /**
     * landscape is page-wide, but only this window's button is redone; the others follow at their
     * next updatePip or refresh.
     */
    public void refreshLandscapeLayout(int winId) {
        landscape = true;
        updatePip(winId);
    }

    public void refreshPortraitLayout(int winId) {
        landscape = false;
        updatePip(winId);
    }

    /**
     * Hides the button without clearing pipEnabled, so the next updatePip for this window can show
     * it again.
     */
    public void hideFloatWindow(int winId) {
        CoverView target = cover(winId);
        if (target != null) {
            target.hidePipBtn();
        }
    }

    public void onPipPlay(int winId) {
        updatePip(winId);
    }

    /**
     * Unlike setPipMode and setShowControls, which wait for the next updatePip or refresh, this
     * redoes every window at once.
     */
    public void setInPip(boolean inPip) {
        this.inPip = inPip;
        refresh();
    }

    public void setPipMode(boolean pipMode) {
        this.pipMode = pipMode;
    }

    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    /** Every window's PiP button and controls as the PiP state wants them. */
    public void refresh() {
        // Walks the base adapter's covers by index, using each key as the window id.
        for (int i = 0; i < coverViews.size(); i++) {
            int winId = coverViews.keyAt(i);
            updatePip(winId);
            if (showControls && !pipMode && !inPip && videoView.getPlayState(winId) == PlayState.PLAYING) {
                coverViews.valueAt(i).showControls();
            }
        }
    }
}
