package window;

/** Told of a play window's stop, login state, taps, mute and sound. */
public interface PlayWindowListener {
    void onWindowStopped(int windowId);

    void onWindowLoginStateChanged(int win, int errorResId, boolean isEncrypted);

    void onWindowTap(int win, float x, float y);

    void onWindowMuteChanged(int winId);

    void onSoundChanged(int winId);
}
