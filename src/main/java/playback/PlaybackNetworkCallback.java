package playback;

/**
 * The network check before a record plays: the kind of network found, or the mobile data prompt
 * shown, confirmed or cancelled; a play the account may not start is rejected.
 */
public interface PlaybackNetworkCallback {
    void onMobileNetwork();

    void onWifiConnected();

    void onNetworkError();

    void onPromptConfirmed();

    void onPromptCancelled();

    void onPromptShown();

    default void onPlayRejected() {
    }
}
