package app.playback2;

import playback.PlaybackHost;
import playback.RecordPlayback;

import android.os.Handler;

import com.lc.videoview.LCVideoView;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import preview.PreviewView;

/**
 * Plays records in a play page's video view for the page (its host), which creates it with itself
 * and destroys it with itself; the tag is the page's name, which nothing here reads.
 */
public abstract class BasePlaybackHandler implements RecordPlayback {
    private final PlaybackHost host;

    public BasePlaybackHandler(PlaybackHost host, String tag) {
        this.host = host;
    }

    @Override
    public void onCreate() {
    }

    protected PlaybackHost getHost() {
        return host;
    }

    // motion area page
    // A settings page's single live window, as the motion area page drives it through its handler;
    // a handler without a live window (RecordHelper has one) does nothing.

    public void init() {
    }

    public void initVideoView(LCVideoView videoView, PreviewView view, boolean autoPlay, boolean singleChannel) {
    }

    public void loadPlayInfo(DHChannel channel, DHDevice device, LCVideoView videoView) {
    }

    public void startPlay(LCVideoView videoView, boolean restart, PreviewView view) {
    }

    public void startPreview(DHChannel channel, DHDevice device, LCVideoView videoView) {
    }

    public void updatePlayState(PreviewView view, int winIndex, boolean playing) {
    }

    public void checkEncryptKey(LCVideoView videoView, int winIndex, DHDevice device, DHChannel channel, String encryptKey) {
    }

    public void handleFirstFrame(LCVideoView videoView) {
    }

    public void handleNetworkUnavailable(LCVideoView videoView, String errorCode) {
    }

    public void handleCameraCloseState(LCVideoView videoView, Handler handler, DHChannel channel, String deviceId, boolean closed) {
    }

    public void handleStreamFailed(LCVideoView videoView, int winIndex, Handler handler, DHChannel channel, String errorCode) {
    }
}
