package preview;

/** What a play window asks of the live page. */
public final class PlayWindowHelper {
    private PlayWindowHelper() {
    }

    /** A window's content: its cover and play start, brought up to date. */
    public interface Callback {
        void startPlayWithCover(int win, String netToken);

        void refreshWindowContent(int win);
    }

    /** A window's play: started, and its stream's encryption found. */
    public interface Listener {
        void handleEncryptionResult(int win, boolean isEncrypted);

        void startPlayWindow(int win);
    }
}
