package playback;

import app.playback2.RecordHelper;

/**
 * The live window's presenter of a settings page (the linked camera's angle), created with the
 * page and destroyed with it.
 */
public class PlaybackHandler extends RecordHelper {

    public PlaybackHandler(PlaybackHost host, String tag) {
        super(host, tag);
    }
}
