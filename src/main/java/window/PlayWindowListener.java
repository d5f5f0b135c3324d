package window;

import app.player.cover.CoverView;

/** Told of a play window's stop, login state, taps, mute and sound; the page's cover hears it too. */
public interface PlayWindowListener extends CoverView.CoverListener, CoverView.CheckImageListener {
    void onWindowStopped(int windowId);

    void onWindowLoginStateChanged(int win, int errorResId, boolean isEncrypted);

    void onWindowTap(int win, float x, float y);

    void onWindowMuteChanged(int winId);

    void onSoundChanged(int winId);
}
