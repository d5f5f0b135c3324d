package presenter;

import playback.PlaybackHost;
import preview.PreviewPresenter;

/** The presenter of a live page. */
public class LivePresenter extends PreviewPresenter {

    public LivePresenter(PlaybackHost host, String tag) {
        super(host, tag);
    }
}
