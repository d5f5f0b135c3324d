package playback;

import preview.PreviewPresenter;

/**
 * The live window's presenter of a settings page (the linked camera's angle), created with the
 * page and destroyed with it.
 */
public class PlaybackHandler extends PreviewPresenter {

    public PlaybackHandler(PlaybackHost host, String tag) {
        super(host, tag);
    }
}
