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
import java.util.List;

import app.media2.RecordCameraFactory;
import playback.PlaybackHost;
import presenter.PlayPresenter;

/**
 * The live page's presenter over its video view: the page's channels (by uuid, one window each,
 * in order), live play and records started in a window, talk, recording, and the windows paused
 * while the page is away.
 */
public class PreviewPresenter extends PlayPresenter {

    /** The page, which hands out its play presenter. */
    public interface Callback {
        PlayPresenter getPresenter();
    }

    private final List<String> channelIds = new ArrayList<>();
    private final List<Integer> pausedWindows = new ArrayList<>();
    private LCVideoView videoView;

    public PreviewPresenter(PlaybackHost host, String tag) {
        super(host, tag);
    }

    public void bindVideoView(LCVideoView videoView, Callback callback, boolean autoPlay, boolean singleChannel) {
        this.videoView = videoView;
    }

    protected LCVideoView getVideoView() {
        return videoView;
    }

    public boolean isReady() {
        return videoView != null;
    }

    /** The page's channels, by uuid, from the list it was opened with. */
    public void loadChannels(List<String> channelUuids, Bundle arguments) {
        channelIds.clear();
        if (channelUuids != null) {
            channelIds.addAll(channelUuids);
        }
    }

    /** The channel's window (its place in the list) played. */
    public void startChannelPlay(List<String> channelUuids, String channelUuid) {
        loadChannels(channelUuids, null);
        int win = channelIds.indexOf(channelUuid);
        if (videoView != null && win >= 0) {
            videoView.play(win);
        }
    }

    /** The channels played from the window on. */
    public void playChannels(List<String> channelUuids, int winId) {
        loadChannels(channelUuids, null);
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
}
