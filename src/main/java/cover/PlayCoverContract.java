package cover;

/**
 * The cover over a play window (loading, error, password): what it tells its page.
 */
public interface PlayCoverContract {

    interface Callback {
        /** The window's state changed (loading, playing, error, password, key). */
        void onStatusChanged(int id, String status);

        void onCoverShown(int id);

        void onCoverHidden(int id);

        /** A tap on a play error asks to play again. */
        void onRetryPlay(int index);

        /** A tap on a password error asks for the device password. */
        void onPasswordRequired(int id);

        /** A tap on a key error asks for the stream key. */
        void onAuthRequired(int id);

        /** The window asks to open its stream again once the network is back. */
        void onReconnect(int index);
    }
}
