/*
 * Specializes the cover adapter for connection and stop events. Each handler looks up the cover
 * registered for the window ID and switches it to a reconnecting, disconnected or stopped display.
 * Two extra methods stop a window's cover or toggle its sound. A window with no cover is ignored.
 */
package app.player.cover;

import com.lc.videoview.LCVideoView;

/**
 * 专门处理提示层的状态
 */
public class CoverEventDispatcher extends PlayCoverAdapter {

    public CoverEventDispatcher(LCVideoView videoView, CoverView.CoverListener listener
            , CoverView.CheckImageListener checkImageListener, CoverViewConfig config) {
        super(videoView, listener, checkImageListener, config);
    }

    @Override
    public void onStreamReconnecting(int winID) {
        CoverView target = coverViews.get(winID);
        if (target == null) {
            return;
        }
        target.showReconnecting();
    }

    @Override
    public void onSubStreamAvailable(int winID) {
    }

    @Override
    public void onStreamDisconnected(int winID) {
        CoverView target = coverViews.get(winID);
        if (target == null) {
            return;
        }
        // The single-window flag is passed through so the cover can show the disconnected state
        // for the current layout.
        target.showDisconnected(videoView.isSingleWindow());
    }

    /**
     * Unlike the parent's handler, this one does not call hideCover; it hides the time bar, then
     * the loading indicator, before calling onStopped.
     */
    @Override
    public void onPlayStopped(int winID) {
        CoverView target = coverViews.get(winID);
        if (target == null) {
            return;
        }
        target.hideTimeBar();
        target.hideLoading();
        target.onStopped();
    }

    public void stopCover(int winID) {
        CoverView target = coverViews.get(winID);
        if (target == null) {
            return;
        }
        target.stop();
    }

    public void setCoverSoundEnabled(int winID, boolean isEnabled) {
        CoverView target = coverViews.get(winID);
        if (target == null) {
            return;
        }
        target.setSoundEnabled(isEnabled);
    }
}
