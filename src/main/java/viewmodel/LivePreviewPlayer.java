/*
 * Wraps the play container of one preview-list item. A LivePagePlugin draws the live video, and a
 * preview image and a tip text are stacked over it. The item's sources live in ItemPlayer, and
 * retryPlay hands a copy of them to the plugin once WindowManager says window 0 may play. Stopping
 * brings the preview image back, and PlayWindow fills that image from PreviewLoader's per-window
 * URLs or covers it with a tip. Taps on the player or on the overlays go to the adapter's
 * listener, and the inner helpers share this instance's plugin and views.
 */
package viewmodel;

import android.graphics.Color;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.lc.media.components.live.source.LCLiveSource;
import com.lc.media.components.live.source.LCRealSource;
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory;
import com.mm.lc.media.previewlist.R;
import com.mm.lc.media.previewlist.adapter.PreviewListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.channel.cache.ChannelCache;
import app.media.MediaChannel;
import live.LivePagePlugin;
import player.observer.TouchObserver;

/**
 * 预览列表一项的播放器：在项的播放窗口里放实况画面（LivePagePlugin）、预览图与提示文字。
 * 窗口状态（离线、需配置、流量受限、加密、可播放）按窗口记录，列表据此决定是否播放。
 */
public class LivePreviewPlayer {

    /** 列表页共用的移动网络提示设置，页面销毁时复原。 */
    public static final StaticSetter staticSetter = new StaticSetter();

    private static int pageSize = 3;

    public static void setPageSize(int size) {
        pageSize = size;
    }

    public static class StaticSetter {
        private boolean showWifiPopup = true;
        private boolean netAllowRejected = false;

        public void setShowWifiPopup(boolean show) {
            showWifiPopup = show;
        }

        public void setNetAllowRejected(boolean rejected) {
            netAllowRejected = rejected;
        }
    }

    private final FrameLayout playWindowView;
    private final PreviewListAdapter.ActionListener listener;
    private final LivePagePlugin plugin;
    private final ImageView previewImage;
    private final TextView tipView;
    /**
     * Each player owns its own helpers, and the inner ones reach back into this instance's plugin
     * and views.
     */
    private final PlayWindow playWindow = new PlayWindow();
    private final PreviewLoader previewLoader = new PreviewLoader();
    private final WindowManager windowManager = new WindowManager();
    private final ItemPlayer livePlayer = new ItemPlayer();
    private boolean soundOn = false;
    private boolean talkEnabled = false;
    /**
     * True by default, so any stop also switches talk off unless setCloseTalkAtStop(false) was
     * called.
     */
    private boolean closeTalkAtStop = true;
    private boolean recording = false;

    public LivePreviewPlayer(FragmentActivity activity, FrameLayout playWindowView,
                             PreviewListAdapter.ActionListener listener, PlayEventDispatcher dispatcher) {
        this.playWindowView = playWindowView;
        this.listener = listener;
        // The plugin's path callback hands each path back unchanged.
        this.plugin = new LivePagePlugin(activity, (path, index) -> path);
        previewImage = new ImageView(activity);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tipView = new TextView(activity);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setVisibility(View.GONE);
        // Without a container nothing is attached and no overlay click is wired, but the plugin
        // and its touch observer are still set up.
        if (playWindowView != null) {
            View playView = plugin.createPlayView(playWindowView, null);
            // An Android view that already has a parent cannot be added again, so a play view the
            // plugin already placed is left where it is.
            if (playView != null && playView.getParent() == null) {
                playWindowView.addView(playView);
            }
            // Order matters: FrameLayout draws later children on top, so the preview covers the
            // video and the tip covers both.
            playWindowView.addView(previewImage, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            playWindowView.addView(tipView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Clickable overlays take the taps that the player below would otherwise get, so they
            // report window 0 to the listener themselves.
            previewImage.setOnClickListener(v -> listener.onWindowSelected(0));
            tipView.setOnClickListener(v -> listener.onWindowSelected(0));
        }
        // Taps on the player view itself arrive here with the plugin's window id.
        plugin.addTouchObserver(new TouchObserver() {
            @Override
            public void onWindowSelected(int winId) {
                listener.onWindowSelected(winId);
            }
        });
    }

    public PlayWindow getPlayWindow() {
        return playWindow;
    }

    public PreviewLoader getPreviewLoader() {
        return previewLoader;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public ItemPlayer getLivePlayer() {
        return livePlayer;
    }

    /** 主画面的播放源，没有时为 null */
    public LCLiveSource getLiveSource() {
        // Window 0's source is the first in the list; an empty list means no source was set.
        return livePlayer.sources.isEmpty() ? null : livePlayer.sources.get(0);
    }

    /** 窗口 0 为主画面，其后为随主画面播放的关联画面 */
    public LCLiveSource getRemoteSource(int winId) {
        LCLiveSource main = getLiveSource();
        if (main == null || winId == 0) return main;
        List<LCLiveSource> associated = main.getAssocicatChannels();
        // Window n maps to associated entry n-1: with two associated channels, window 2 gets the
        // second and window 3 gets null.
        return winId - 1 < associated.size() ? associated.get(winId - 1) : null;
    }

    public MediaChannel getChannel() {
        LCLiveSource source = getLiveSource();
        // Looked up by the source's sign key; a missing source or key gives null without touching
        // the cache.
        return source == null || source.getSignKey() == null ? null : ChannelCache.INSTANCE.getChannel(source.getSignKey());
    }

    /** 用通道的设备密码与码流密钥填写播放源的鉴权信息 */
    public void fillAuth(LCRealSource source, MediaChannel channel) {
        // The channel must not be null, because its media config and device id are read straight
        // away to derive both values.
        source.setAuthPassword(PlaySourceFactory.resolveDevicePassword(channel.getMediaConfig(), channel.getDeviceId()));
        source.setPsk(PlaySourceFactory.buildEncryptKey(channel.getDeviceId(),
                PlaySourceFactory.deriveDevicePassword(channel.getMediaConfig(), channel.getDeviceId()),
                channel.getMediaConfig().getStreamEncryModel()));
    }

    public String getPlayState() {
        return plugin.getPlayState();
    }

    /** 主码流为 0，辅码流为 1 */
    public int getStreamType() {
        LCLiveSource source = getLiveSource();
        // A missing source counts as the sub stream, so it also yields 1.
        return source != null && source.isMainStream() ? 0 : 1;
    }

    /** 窗口可播放时重新开始播放 */
    public void retryPlay() {
        // Does nothing when there are no sources, or when window 0 is not play-enabled or is
        // traffic-limited.
        if (livePlayer.sources.isEmpty() || !windowManager.isPlayEnabled(0)) return;
        // A fresh list is passed, so clearing or refilling sources later does not alter the list
        // the plugin was handed.
        plugin.play(new ArrayList<LCRealSource>(livePlayer.sources), 0);
        // Both overlays are hidden so that the video under them shows.
        previewImage.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    public void stop() {
        stopAndKeepFrame(false);
    }

    public void stopPlaying() {
        stopAndKeepFrame(false);
    }

    public void stopPlay(boolean keepLastFrame) {
        stopAndKeepFrame(keepLastFrame);
    }

    public void stopAndKeepFrame(boolean keepLastFrame) {
        plugin.stop(keepLastFrame);
        // Talk is switched off only while closeTalkAtStop holds.
        if (closeTalkAtStop) talkEnabled = false;
        // With keepLastFrame false the preview image covers the window; with true its visibility
        // is left as it was.
        if (!keepLastFrame) previewImage.setVisibility(View.VISIBLE);
    }

    public void stopFirstWindow() {
        // Pauses window 0 only and leaves the overlays as they are, unlike onWindowStopped.
        plugin.pausePlay(0);
    }

    /** 窗口停止播放，回到预览图 */
    public void onWindowStopped(int winId) {
        plugin.pausePlay(winId);
        previewImage.setVisibility(View.VISIBLE);
    }

    public void stopRecordingIfNeeded() {
        recording = false;
    }

    public void resetSound() {
        soundOn = false;
    }

    public void stopTalk() {
        talkEnabled = false;
    }

    public void setCloseTalkAtStop(boolean close) {
        closeTalkAtStop = close;
    }

    /** 分享来的设备（非本账号）不能对讲 */
    public boolean isTalkAllowed() {
        MediaChannel channel = getChannel();
        // Needs a cached channel that has auth, so a missing source or sign key also means no
        // talk.
        return channel != null && channel.hasAuth();
    }

    public boolean isTalkEnabled() {
        return talkEnabled;
    }

    /** 取消选中时：声音关、对讲关 */
    public void resetPlayState() {
        soundOn = false;
        talkEnabled = false;
    }

    /** 取消选中时：窗口回到未缩放 */
    public void resetWindowState() {
        plugin.resetWindow(0);
    }

    public void releaseAll() {
        plugin.release();
    }

    /** 一项的实况播放：播放源、播放状态、触摸与声音 */
    public class ItemPlayer {
        private final List<LCLiveSource> sources = new ArrayList<>();

        /**
         * Replaces the whole list, and the items are copied in, so later changes to the caller's
         * list do not reach it.
         */
        public void useLiveSources(List<LCLiveSource> liveSources, int index) {
            sources.clear();
            sources.addAll(liveSources);
        }

        public String getPlayState() {
            return plugin.getPlayState();
        }

        public boolean dispatchTouch(MotionEvent event) {
            // Returns false when there is no container to take the event.
            return playWindowView != null && playWindowView.dispatchTouchEvent(event);
        }

        public void setWindowMode(boolean isPip, int mode) {
            plugin.setPip(isPip, mode);
        }

        public void setSoundEnabled(boolean enabled) {
            soundOn = enabled;
        }
    }

    /** 窗口上的提示与预览图 */
    public class PlayWindow {
        public void selectWindow(int winId) {
            plugin.showWindow(winId, true, false);
        }

        public void showOfflineTips(int winId, String offlineTime, boolean playable) {
            // The offline time follows the offline text after a space.
            showTip(tipView.getContext().getString(R.string.play_multiple_views_device_offline) + " " + offlineTime);
        }

        public void showConfigureTips(int winId, boolean canConfigure, boolean needConfig) {
            showTip(tipView.getContext().getString(R.string.play_multiple_views_device_need_config));
        }

        public void showEncryptTips(int winId, boolean isPasswordError) {
            showTip(tipView.getContext().getString(R.string.play_multiple_views_device_encrypted));
        }

        public void showDeviceState(int winId, int state) {
            // The state number fills the format argument of the string resource.
            showTip(tipView.getContext().getString(R.string.play_multiple_views_device_state, state));
        }

        public void stopLoading(int winId) {
            tipView.setVisibility(View.GONE);
        }

        public void showPreview(int winId) {
            tipView.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            // A window with no saved URL, or an empty one, shows the image without starting a new
            // load.
            String url = previewLoader.urls.get(winId);
            if (url != null && !url.isEmpty()) {
                // Glide ties the load to the image view, and a new load into the same view
                // replaces the earlier one.
                Glide.with(previewImage).load(url).into(previewImage);
            }
        }

        /**
         * A later tip overwrites an earlier one, since all windows share the one tip view.
         */
        private void showTip(String text) {
            tipView.setText(text);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /** 各窗口的预览图地址 */
    public static class PreviewLoader {
        /**
         * SparseArray.get gives null for an id that was never set, and showPreview treats that as
         * no image.
         */
        private final SparseArray<String> urls = new SparseArray<>();

        public void setPreviewUrl(int winId, String url) {
            urls.put(winId, url);
        }
    }

    /** 各窗口的状态 */
    public static class WindowManager {
        /**
         * SparseBooleanArray.get gives false for an id that was never set, so an unknown window is
         * neither playable nor in need of config.
         */
        private final SparseBooleanArray offline = new SparseBooleanArray();
        private final SparseBooleanArray needConfig = new SparseBooleanArray();
        private final SparseBooleanArray trafficLimited = new SparseBooleanArray();
        private final SparseBooleanArray playEnabled = new SparseBooleanArray();
        private final SparseBooleanArray encrypted = new SparseBooleanArray();

        public void setOffline(int winId, boolean value) {
            offline.put(winId, value);
        }

        public void setNeedConfig(int winId, boolean value) {
            needConfig.put(winId, value);
        }

        public boolean isNeedConfig(int winId) {
            return needConfig.get(winId);
        }

        public void setTrafficLimited(int winId, boolean value) {
            trafficLimited.put(winId, value);
        }

        public void setPlayEnabled(int winId, boolean value) {
            playEnabled.put(winId, value);
        }

        public boolean isPlayEnabled(int winId) {
            // Both flags must agree: play enabled true with traffic limited true gives false.
            return playEnabled.get(winId) && !trafficLimited.get(winId);
        }

        public void setEncrypted(int winId, boolean value) {
            encrypted.put(winId, value);
        }
    }
}
