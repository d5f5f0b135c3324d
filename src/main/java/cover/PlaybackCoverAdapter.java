package cover;

import app.player.cover.CoverView;
import app.player.cover.CoverViewConfig;
import app.player.cover.PlayNetworkCallback;

import com.lc.videoview.LCVideoView;
import com.lc.videoview.PlayState;

/**
 * The cover of a record playback page's window: the record cover until it plays, the sleep cover of
 * a sleeping device.
 */
public class PlaybackCoverAdapter extends BaseCoverAdapter implements PlayNetworkCallback, PlayCoverController {
    private boolean playbackMode;

    public PlaybackCoverAdapter(LCVideoView videoView, CoverListener listener, CoverView.CheckImageListener checkImageListener,
                                CoverViewConfig config) {
        super(videoView, listener, checkImageListener, config);
    }

    @Override
    public void setPlaybackMode(int winId, boolean playback) {
        this.playbackMode = playback;
        updateCover(winId);
    }

    /** The plain cover has no buttons to the previous and next record; the page keeps its position. */
    @Override
    public void setRecordSwitchState(int winId, boolean hasPrevious, boolean hasNext) {
    }

    /** A sleeping device's window keeps its sleep cover until it plays. */
    @Override
    public void refreshSleepState(int winId) {
        if (videoView.getBooleanProperty(winId, "lc.player.property.PROPERTY_DEVICE_SUPER_POWER_SAVING_MODE")
                && videoView.getPlayState(winId) != PlayState.PLAYING) {
            showSleepCover(winId);
        }
    }

    /** A playing window shows no cover; any other shows the record cover in playback mode. */
    @Override
    public void updateCover(int winId) {
        if (videoView.getPlayState(winId) == PlayState.PLAYING) {
            return;
        }
        if (playbackMode) {
            showRecordCover(winId);
        }
    }
}
