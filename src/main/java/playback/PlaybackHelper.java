package playback;

import com.mm.android.playmodule.liveplaybackmix.PlaybackController;

/** The live pages' shared record list, kept while the app runs. */
public final class PlaybackHelper {
    private static final PlaybackController INSTANCE = PlaybackController.newInstance();

    /** Told of a window's record state and its replay button. */
    public interface Listener {
        void onRecordStateChanged(int index);

        void onReplayClick(int index);
    }

    private PlaybackHelper() {
    }

    public static PlaybackController getInstance() {
        return INSTANCE;
    }
}
