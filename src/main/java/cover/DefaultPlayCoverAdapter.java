package cover;

import app.player.cover.CoverView;
import app.player.cover.CoverViewConfig;
import app.player.cover.PlayCoverAdapter;

import com.lc.videoview.LCVideoView;

import preview.PreviewView;

/**
 * The cover of a settings page's live window: it tells the page what the window does (started,
 * stopped, interrupted, failed, its key refused).
 */
public class DefaultPlayCoverAdapter extends PlayCoverAdapter {
    private final PreviewView view;

    public DefaultPlayCoverAdapter(LCVideoView videoView, PreviewView view, CoverView.CheckImageListener checkImageListener,
                                   CoverViewConfig config) {
        super(videoView, null, checkImageListener, config);
        this.view = view;
    }

    @Override
    public void onPlayBegin(int winId) {
        super.onPlayBegin(winId);
        view.onPlayStarted(winId);
        view.onPlaySuccess(winId);
    }

    @Override
    public void onPlayStopped(int winId) {
        super.onPlayStopped(winId);
        view.onPlayStopped(winId);
    }

    @Override
    public void onStreamInterrupted(int winId) {
        super.onStreamInterrupted(winId);
        view.onPlayInterrupted(winId);
    }

    @Override
    public void onPlayError(int winId, String errorPrompt, int errorCode) {
        super.onPlayError(winId, errorPrompt, errorCode);
        view.onPlayError(winId, String.valueOf(errorCode));
    }

    /** A refused key: the device password (RTSP authentication) of a live stream, else the stream's own key. */
    @Override
    public void onKeyError(int winId, boolean isLiveStream, String key) {
        super.onKeyError(winId, isLiveStream, key);
        view.onAuthFailed(winId, isLiveStream);
    }
}
