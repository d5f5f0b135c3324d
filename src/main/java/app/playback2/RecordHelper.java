package app.playback2;

import android.os.Handler;

import com.lc.videoview.LCVideoView;
import com.mm.android.unifiedapimodule.entity.device.DHChannel;
import com.mm.android.unifiedapimodule.entity.device.DHDevice;

import playback.PlaybackHost;
import preview.PreviewPresenter;

/**
 * A settings page's single live window under the names the motion area page calls: the window's
 * channel bound, played, replayed with a typed key, and reset when the camera closes or the stream
 * fails.
 */
public class RecordHelper extends PreviewPresenter {

    public RecordHelper(PlaybackHost host, String tag) {
        super(host, tag);
    }

    @Override
    public void init() {
        initialize();
    }

    @Override
    public void loadPlayInfo(DHChannel channel, DHDevice device, LCVideoView videoView) {
        bindChannel(channel, device, videoView);
    }

    @Override
    public void startPreview(DHChannel channel, DHDevice device, LCVideoView videoView) {
        preparePlay(channel, device, videoView);
    }

    @Override
    public void checkEncryptKey(LCVideoView videoView, int winIndex, DHDevice device, DHChannel channel, String encryptKey) {
        playWithPassword(videoView, winIndex, device, channel, encryptKey);
    }

    @Override
    public void handleFirstFrame(LCVideoView videoView) {
        resetPlayState(videoView);
    }

    @Override
    public void handleCameraCloseState(LCVideoView videoView, Handler handler, DHChannel channel, String deviceId, boolean closed) {
        handleCameraStateChange(videoView, handler, channel, deviceId, closed);
    }

    @Override
    public void handleStreamFailed(LCVideoView videoView, int winIndex, Handler handler, DHChannel channel, String errorCode) {
        handlePlayError(videoView, winIndex, handler, channel, errorCode);
    }
}
