/*
 * Stands between the player's cover callbacks and a page's CoverListener: each event runs the base
 * adapter first where it calls super, then is forwarded to the page under the page's own name, and
 * the page is skipped when no listener is held. All listener methods have empty defaults, so a
 * page overrides only those it needs.
 */
package cover;

import app.player.cover.CoverView;
import app.player.cover.CoverViewConfig;
import app.player.cover.PlayCoverAdapter;

import com.lc.videoview.LCVideoView;

/**
 * A play page's cover adapter that also tells the page (its cover listener) what its windows do:
 * prepared, ready, playing, stopped, failed, recording, snapshots.
 */
public abstract class BaseCoverAdapter extends PlayCoverAdapter {

    /** What a play page hears from its windows through the cover; it overrides what it uses. */
    public interface CoverListener extends CoverView.CoverListener {
        /**
         * This class fires only onPlayPrepare, onPlayReady, onPlayStarted, onPlaySuccess,
         * onPlayStateChanged, onPlayStopped, onPlayError, onRecordStateChanged and
         * onCaptureSuccess; the other defaults reach a page only if a subclass calls them.
         */
        default void onPlayPrepare(int winId) {
        }

        default void onPlayReady(int winId) {
        }

        default void onPlayStarted(int winId) {
        }

        default void onPlaySuccess(int winId) {
        }

        default void onPlayStateChanged(int winId) {
        }

        default void onPlayStopped(int winId) {
        }

        default void onPlayError(int winId, String errorPrompt, int errorCode) {
        }

        default void onPlayInterrupted(int winId) {
        }

        default void onPlaybackStop(int winId) {
        }

        default void onSoundChanged(int winId) {
        }

        default void onSoundStateChanged(int winId) {
        }

        default void onRecordStateChanged(int winId) {
        }

        default void onRecordFailed(int winId) {
        }

        default void onCaptureSuccess(int winId) {
        }

        default void onCaptureFailed(int winId) {
        }

        default void onWindowClick(int winId, float x, float y) {
        }

        default void onWindowTouchMove(int winId, float distanceX, float distanceY) {
        }

        default void onWindowClose(int winId) {
        }

        default void onPlayWindowChanged(int winId) {
        }

        default void onTimeTick(int winId) {
        }

        default void onRefreshWindow(int winId) {
        }

        default void onNeedRefresh() {
        }

        default void onPlayClick(int winId) {
        }

        default void onPlayPauseClick(int winId) {
        }

        default void onToolButtonClick(int winId, String tag) {
        }

        default void onPasswordChecked(int winId, boolean isMultiCheck) {
        }

        default void onPasswordSaved(int winId, String oldDevPwd, String newDevPwd) {
        }

        default void disableControls(int winId) {
        }
    }

    protected BaseCoverAdapter(LCVideoView videoView, CoverListener listener, CoverView.CheckImageListener checkImageListener,
                               CoverViewConfig config) {
        super(videoView, listener, checkImageListener, config);
    }

    /** The page, while the adapter is not released. */
    protected CoverListener getCoverListener() {
        // Reads the inherited field on each call; the cast holds because the constructor accepts
        // only a CoverListener.
        return (CoverListener) listener;
    }

    /**
     * Forwards only; the base class's own onPlayPrepare is not run here, nor its
     * onPlayStateChanged below.
     */
    @Override
    public void onPlayPrepare(int winId) {
        if (getCoverListener() != null) {
            getCoverListener().onPlayPrepare(winId);
        }
    }

    /**
     * One begin fans out to three page calls in a fixed order, ready, then started, then success,
     * all after the base class has handled it.
     */
    @Override
    public void onPlayBegin(int winId) {
        super.onPlayBegin(winId);
        if (getCoverListener() != null) {
            getCoverListener().onPlayReady(winId);
            getCoverListener().onPlayStarted(winId);
            getCoverListener().onPlaySuccess(winId);
        }
    }

    @Override
    public void onPlayStateChanged(int winId) {
        if (getCoverListener() != null) {
            getCoverListener().onPlayStateChanged(winId);
        }
    }

    /**
     * The page hears of a stop only after the base class has handled it.
     */
    @Override
    public void onPlayStopped(int winId) {
        super.onPlayStopped(winId);
        if (getCoverListener() != null) {
            getCoverListener().onPlayStopped(winId);
        }
    }

    /**
     * Base first; then the page gets the same prompt and code unchanged.
     */
    @Override
    public void onPlayError(int winId, String errorPrompt, int errorCode) {
        super.onPlayError(winId, errorPrompt, errorCode);
        if (getCoverListener() != null) {
            getCoverListener().onPlayError(winId, errorPrompt, errorCode);
        }
    }

    /**
     * Start and stop both arrive as onRecordStateChanged, so the page must look up for itself
     * whether recording is on now.
     */
    @Override
    public void onRecordStart(int winId) {
        if (getCoverListener() != null) {
            getCoverListener().onRecordStateChanged(winId);
        }
    }

    @Override
    public void onRecordStop(int winId) {
        if (getCoverListener() != null) {
            getCoverListener().onRecordStateChanged(winId);
        }
    }

    /**
     * A snapshot reaches the page as a successful capture.
     */
    @Override
    public void onSnapshot(int winId) {
        if (getCoverListener() != null) {
            getCoverListener().onCaptureSuccess(winId);
        }
    }
}
