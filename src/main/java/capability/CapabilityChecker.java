/*
 * Acts on the presenter's video view at its selected window; each method reads the selected window
 * id at call time, so selecting another window retargets later calls.
 */
package capability;

import android.view.View;

import playback.PlaybackHost;
import presenter.LivePresenter;
import surface.PlaybackSurface;

/** The live presenter asked about its selected window: whether it plays, its view, pause and play. */
public class CapabilityChecker extends LivePresenter implements PlaybackSurface {

    public CapabilityChecker(PlaybackHost host, String tag) {
        super(host, tag);
    }

    public boolean isPlaying() {
        // False when there is no video view, rather than failing.
        return getVideoView() != null && getVideoView().isPlaying(getVideoView().getSelectedWinID());
    }

    public View getView() {
        return getVideoView();
    }

    @Override
    public void pause() {
        // Pause and play do nothing when no video view exists.
        if (getVideoView() != null) {
            getVideoView().pause(getVideoView().getSelectedWinID());
        }
    }

    @Override
    public void play() {
        if (getVideoView() != null) {
            getVideoView().resume(getVideoView().getSelectedWinID(), true);
        }
    }
}
