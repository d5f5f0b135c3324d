package presenter;

import app.playback2.BasePlaybackHandler;
import playback.PlaybackHost;

/** The presenter of a play page, created with the page (its host) and destroyed with it. */
public class PlayPresenter extends BasePlaybackHandler {

    public PlayPresenter(PlaybackHost host, String tag) {
        super(host, tag);
    }

    @Override
    public void onDestroy() {
    }
}
