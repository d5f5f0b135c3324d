package app.playback2;

import playback.PlaybackHost;
import playback.RecordPlayback;

/**
 * Plays records in a play page's video view for the page (its host), which creates it with itself
 * and destroys it with itself; the tag is the page's name, which nothing here reads.
 */
public abstract class BasePlaybackHandler implements RecordPlayback {
    private final PlaybackHost host;

    public BasePlaybackHandler(PlaybackHost host, String tag) {
        this.host = host;
    }

    @Override
    public void onCreate() {
    }

    protected PlaybackHost getHost() {
        return host;
    }
}
