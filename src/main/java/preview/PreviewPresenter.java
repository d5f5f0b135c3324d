package preview;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lc.videoview.BaseCamera;
import com.lc.videoview.ChannelTag;
import com.lc.videoview.LCChannel;
import com.lc.videoview.LCDevice;
import com.lc.videoview.LCVideoView;
import com.lc.videoview.PageChange;
import com.lc.videoview.PlayCamera;
import com.lc.videoview.PlayController;
import com.lc.videoview.PlayState;
import com.mm.android.playmodule.liveplaybackmix.PlaybackController;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.media2.RecordCameraFactory;
import app.permission.ChannelUuidUtils;
import app.provider.ProviderLocator;
import com.media.lcmediauicomponent.entity.PtzReqParams;
import com.mm.android.playmodule.R;
import cover.PlayerPlugin;
import netsdk.service.NetSdkService;
import playback.PlaybackHost;
import presenter.PlayPresenter;

/**
 * The live page's presenter over its video view: the page's channels (by uuid, one window each,
 * in order), live play and records started in a window, talk, recording, and the windows paused
 * while the page is away.
 */
public class PreviewPresenter extends PlayPresenter {

    /**
     * The page, which hands out its play presenter, brings a window's content up to date, starts it
     * with its cover, asks for its password and shows the records of a day.
     */
    public interface Callback extends PlayWindowHelper.Callback {
        PlayPresenter getPresenter();

        void onWindowLoginStateChanged(int win, int errorResId, boolean isEncrypted);

        void updateRecordCalendar(Calendar calendar, long recordTimestamp, int windowId, RecordInfo.RecordType recordSource, boolean showDate);
    }

    private final List<String> channelIds = new ArrayList<>();
    private final List<Integer> pausedWindows = new ArrayList<>();
    private LCVideoView videoView;
    private Callback callback;

    public PreviewPresenter(PlaybackHost host, String tag) {
        super(host, tag);
    }

    public void bindVideoView(LCVideoView videoView, Callback callback, boolean autoPlay, boolean singleChannel) {
        this.videoView = videoView;
        this.callback = callback;
    }

    protected LCVideoView getVideoView() {
        return videoView;
    }

    public boolean isReady() {
        return videoView != null;
    }

    /**
     * The page's channels, by uuid, from the list it was opened with: on the page's view, each
     * cached channel's live stream goes in its window (up to four shown together), whose content
     * the page then brings up to date.
     */
    public void loadChannels(List<String> channelUuids, Bundle arguments) {
        channelIds.clear();
        if (channelUuids != null) {
            channelIds.addAll(channelUuids);
        }
        if (videoView == null || callback == null || channelIds.isEmpty()) {
            return;
        }
        videoView.setWindowCount(Math.min(4, channelIds.size()));
        for (int win = 0; win < channelIds.size(); win++) {
            String deviceId = ChannelUuidUtils.getDeviceId(channelIds.get(win));
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, ChannelUuidUtils.getChannelId(channelIds.get(win)));
            if (device == null || channel == null) {
                continue;
            }
            LCDevice lcDevice = new LCDevice(device.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId(), null);
            lcDevice.setPassword(device.getDevicePassword());
            LCChannel camera = RecordCameraFactory.createChannel(lcDevice, channel, device);
            camera.setShareState(channel.getShareStatus());
            videoView.switchCamera(win, camera);
            callback.refreshWindowContent(win);
        }
    }

    /** The channel's window (its place in the list) played. */
    public void startChannelPlay(List<String> channelUuids, String channelUuid) {
        if (!channelIds.equals(channelUuids)) {
            loadChannels(channelUuids, null);
        }
        int win = channelIds.indexOf(channelUuid);
        if (videoView != null && win >= 0) {
            videoView.play(win);
        }
    }

    /** The channels played from the window on. */
    public void playChannels(List<String> channelUuids, int winId) {
        if (!channelIds.equals(channelUuids)) {
            loadChannels(channelUuids, null);
        }
        if (videoView != null) {
            videoView.play(winId);
        }
    }

    /** A window's play started. */
    public void startPlay(LCVideoView videoView, int win, DHDevice device, DHChannel channel, String netToken) {
        videoView.play(win);
    }

    /**
     * A window plays the record (its SD-card or cloud camera, from seekTime ms when given), or
     * live again without one.
     */
    public void requestPlay(int winId, RecordInfo record, long seekTime, boolean byTime) {
        if (videoView == null) {
            return;
        }
        if (record == null) {
            videoView.play(winId);
        } else if (record.getType() == RecordInfo.RecordType.PublicCloud) {
            videoView.startCloudPlay(winId, RecordCameraFactory.createCloudCamera(record));
        } else {
            videoView.startDevicePlay(winId, byTime && seekTime > 0
                    ? RecordCameraFactory.createDeviceCameraByTime(record, seekTime, (seekTime - record.getStartTime()) / 1000, null)
                    : RecordCameraFactory.createDeviceCamera(record));
        }
    }

    /** The selected window played live again (true), or left as it is. */
    public void setLivePlay(boolean play) {
        if (play && videoView != null) {
            videoView.play(videoView.getSelectedWinID());
        }
    }

    /** The record a window plays (kept with the window); null while it plays live. */
    public RecordInfo loadRecordInfo(int winId, PlaybackController controller) {
        Object record = videoView == null ? null : videoView.getWindowData(winId, "recordinfo");
        return record instanceof RecordInfo ? (RecordInfo) record : null;
    }

    public void onCameraChanged(int winId, PlayCamera camera) {
        if (videoView != null && camera instanceof BaseCamera) {
            videoView.switchCamera(winId, (BaseCamera) camera);
        }
    }

    /** Talk on the window: its audio opened to the device. */
    public void startTalk(LCVideoView videoView, int win, DHDevice device, DHChannel channel, String timeInfo) {
        videoView.openAudio(win);
    }

    public void stopRecording() {
        if (videoView != null && videoView.isRecording(videoView.getSelectedWinID())) {
            videoView.stopRecord(videoView.getSelectedWinID());
        }
    }

    /** Without a network every window stops. */
    public void onNetworkUnavailable(LCVideoView videoView, String ssid) {
        videoView.stopAll();
    }

    /** The playing windows paused while the page is away. */
    public void pauseWhenOnPause() {
        pausedWindows.clear();
        if (videoView == null) {
            return;
        }
        for (int win = 0; win < Math.max(1, channelIds.size()); win++) {
            if (videoView.getPlayState(win) == PlayState.PLAYING) {
                videoView.pause(win);
                pausedWindows.add(win);
            }
        }
    }

    /** The windows paused by pauseWhenOnPause played again. */
    public void resumeWhenOnResume() {
        if (videoView != null) {
            for (int win : pausedWindows) {
                videoView.resume(win, true);
            }
        }
        pausedWindows.clear();
    }

    /** Every window stopped. */
    public void reset() {
        if (videoView != null) {
            videoView.stopAll();
        }
        pausedWindows.clear();
    }

    // A settings page's single live window (window 0): the page, as a PreviewView, is asked to play
    // and told by its cover what the window does.

    /** The view's cover (the page's controller) shows the window and tells the page its play events. */
    public void initVideoView(LCVideoView videoView, PreviewView view, boolean autoPlay, boolean singleChannel) {
        bindVideoView(videoView, null, autoPlay, singleChannel);
        if (getHost().getVideoController() instanceof PlayController) {
            videoView.setCoverViewAdapter((PlayController) getHost().getVideoController());
        }
    }

    /** One window. */
    public void initialize() {
        if (getVideoView() != null) {
            getVideoView().initPlayWindow();
        }
    }

    /** The channel's live stream put in window 0, opened with its device's password; played when the page asks. */
    public void bindChannel(DHChannel channel, DHDevice device, LCVideoView videoView) {
        if (channel == null || device == null) {
            return;
        }
        LCDevice lcDevice = new LCDevice(device.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId(), null);
        lcDevice.setPassword(device.getDevicePassword());
        videoView.switchCamera(0, new LCChannel(lcDevice));
    }

    /** The page is asked to play its window (again from the start on restart); an active window is left playing. */
    public void startPlay(LCVideoView videoView, boolean restart, PreviewView view) {
        if (restart) {
            videoView.stop(0);
        } else if (videoView.isWindowActive(0)) {
            return;
        }
        view.onRequestPlay(0);
    }

    /** Window 0 may play while the device is online and its camera open, and plays. */
    public void preparePlay(DHChannel channel, DHDevice device, LCVideoView videoView) {
        play(videoView, 0, channel, device);
    }

    private void play(LCVideoView videoView, int winIndex, DHChannel channel, DHDevice device) {
        videoView.setProperty(winIndex, "lc.player.property.CAN_PLAY", !device.isOffline() && !channel.isCameraClose());
        videoView.play(winIndex);
    }

    /** The screen stays on while the window plays. */
    public void updatePlayState(PreviewView view, int winIndex, boolean playing) {
        if (getHost().getActivityContext() == null) {
            return;
        }
        if (playing) {
            getHost().getActivityContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getHost().getActivityContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The channel's device closed (true) or opened its camera: the page resets its window (12291,
     * the notice in obj); an opened camera may be set again (12292).
     */
    public void handleCameraStateChange(LCVideoView videoView, Handler handler, DHChannel channel, String deviceId, boolean closed) {
        if (channel == null || !TextUtils.equals(channel.getDeviceId(), deviceId)) {
            return;
        }
        handler.obtainMessage(12291, 0, 0, closed ? "RECEIVE_CAMERA_CLOSE_NOTIFY" : "RECEIVE_CAMERA_OPEN_NOTIFY").sendToTarget();
        if (!closed) {
            handler.sendEmptyMessage(12292);
        }
    }

    /** The typed password: the window's stream key and its device's password, then the window played again. */
    public void playWithPassword(LCVideoView videoView, int winIndex, DHDevice device, DHChannel channel, String password) {
        ChannelTag tag = videoView.getWindowChannel(winIndex);
        if (tag instanceof LCChannel && ((LCChannel) tag).getDevice() != null) {
            ((LCChannel) tag).getDevice().setPassword(password);
        }
        videoView.setVideoKey(winIndex, password);
        videoView.setProperty(winIndex, "lc.player.property.RTSP_AUTH_FAILED", false);
        play(videoView, winIndex, channel, device);
    }

    public void handleNetworkUnavailable(LCVideoView videoView, String errorCode) {
        onNetworkUnavailable(videoView, errorCode);
    }

    /** A failed window stops. */
    public void handlePlayError(LCVideoView videoView, int winIndex, Handler handler, DHChannel channel, String errorCode) {
        videoView.stop(winIndex);
    }

    public void resetPlayState(LCVideoView videoView) {
        videoView.stopAll();
    }

    /** A maximised window plays alone (the page's other windows stop); back in the split, they play again. */
    public void onPageChanged(int winId, PageChange change) {
        if (videoView == null) {
            return;
        }
        for (int win = 0; win < channelIds.size(); win++) {
            if (win == winId) {
                continue;
            }
            if (change == PageChange.MaxWindow) {
                videoView.stop(win);
            } else {
                videoView.play(win);
            }
        }
    }

    // live preview page (presenter)
    private final NetSdkService ptzService = new NetSdkService();

    /** The records of the day for the selected window, of the kind it shows (cloud when none yet). */
    public void queryRecordsByDate(Calendar calendar) {
        if (videoView == null || callback == null) {
            return;
        }
        int win = videoView.getSelectedWinID();
        RecordInfo.RecordType type = (RecordInfo.RecordType) videoView.getWindowData(win, RecordInfo.RecordType.class.getSimpleName());
        callback.updateRecordCalendar(calendar, 0, win, type == null ? RecordInfo.RecordType.PublicCloud : type, false);
    }

    /**
     * A device's change told to the page (its id): gone offline (DEVICE_LIST_CHANGED), or its
     * camera closed or opened again (DEVICE_CAMERA_CLOSE_STATE_CHANGE, closed as the flag): its
     * windows stop and show why, or may play again.
     */
    public void sendControl(PlayerPlugin cover, String action, String deviceId, boolean flag) {
        if (videoView == null || deviceId == null) {
            return;
        }
        boolean offline = "DEVICE_LIST_CHANGED".equals(action);
        for (int win = 0; win < channelIds.size(); win++) {
            if (!deviceId.equals(ChannelUuidUtils.getDeviceId(channelIds.get(win)))) {
                continue;
            }
            if (offline || flag) {
                videoView.stop(win);
                videoView.setBooleanProperty(win, "lc.player.property.CAN_PLAY", false);
            }
            if (offline) {
                videoView.setBooleanProperty(win, "lc.player.property.PROPERTY_CHANNEL_ONLINE", false);
                cover.showOffline(win);
            } else {
                videoView.setBooleanProperty(win, "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE", flag);
                if (flag) {
                    cover.showCameraClosed(win, false);
                } else if (callback != null) {
                    callback.refreshWindowContent(win);
                }
            }
        }
    }

    /**
     * The windows shown together (1: the selected one alone, 4: up to four of the page's
     * channels), or a window's request: 258 and 259 play it, 260 asks for its video key, 261 for
     * its device password after a refusal.
     */
    public void switchSplit(int split, int arg, boolean flag) {
        if (videoView == null) {
            return;
        }
        switch (split) {
            case 1:
                videoView.maxSelectedWindow();
                break;
            case 4:
                videoView.setWindowCount(Math.min(4, Math.max(1, arg)));
                break;
            case 258:
            case 259:
                if (callback != null) {
                    callback.startPlayWithCover(arg, null);
                }
                break;
            case 260:
            case 261:
                if (callback != null) {
                    callback.onWindowLoginStateChanged(arg, split == 261 ? R.string.device_manager_password_error : 0, split == 261);
                }
                break;
            default:
                break;
        }
    }

    /** The page's other windows follow the selected window's AR view, which the page just switched. */
    public void toggleAr() {
        if (videoView == null) {
            return;
        }
        int selected = videoView.getSelectedWinID();
        boolean arMode = videoView.getBooleanExtra(selected, "arMode");
        for (int win = 0; win < channelIds.size(); win++) {
            if (win != selected && videoView.getBooleanExtra(win, "arMode") != arMode) {
                videoView.switchArMode(win);
            }
        }
    }

    /** The window's channel turned (value: a PtzReqParams direction) for the duration, a short step when none; the handler hears 1 or 2. */
    public void controlPtz(LCVideoView videoView, int winId, Handler handler, PtzReqParams.Duration duration, String value) {
        DHChannel channel = (DHChannel) videoView.getWindowData(winId, "channelInfo");
        if (channel == null || value == null) {
            return;
        }
        PtzReqParams params = new PtzReqParams(PtzReqParams.Operation.Move, PtzReqParams.Direction.valueOf(value));
        params.setDuration(duration == null ? PtzReqParams.Duration.Short : duration);
        ptzService.controlPtzAsync(channel.getUuid(), params, handler);
    }
}
