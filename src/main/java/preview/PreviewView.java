package preview;

import android.view.View;

import app.player.cover.CoverView;

/**
 * A page with a live window as its presenter and cover see it: asked to play its window, and told
 * what the window does (started, played, stopped, failed, its password refused).
 */
public interface PreviewView extends CoverView.CheckImageListener {

    /** Finds the page's views and sets them up from the root. */
    interface Callback {
        View findRootViewById(int id);

        void initViews(View rootView);
    }

    /** The window is to play (the page prepares its channel). */
    default void onRequestPlay(int winIndex) {
    }

    default void restartPlay(int winIndex) {
    }

    /** The window's channel reloaded, then played again. */
    default void refreshAndPlay(int winIndex) {
    }

    default void onPlayStarted(int winIndex) {
    }

    default void onPlaySuccess(int winIndex) {
    }

    default void onPlayStopped(int winIndex) {
    }

    default void onPlayInterrupted(int winIndex) {
    }

    default void onStreamError(int winIndex) {
    }

    default void onPlayError(int winIndex, String errorCode) {
    }

    /** The device refused the window's password (errorCodeEnable: RTSP authentication). */
    default void onAuthFailed(int winIndex, boolean errorCodeEnable) {
    }

    default void onPasswordError(int winIndex, String errorCode, int sncodeStatus) {
    }

    default void onWindowSelected(int winIndex) {
    }

    default void onWindowDragged(int winIndex, float dx, float dy) {
    }

    // motion area page
    /** The cover's retry: the window is asked to play again. */
    default void onRetryPlay(int winIndex) {
    }

    default void autoPlay(int winIndex) {
    }

    default void onPlayFailed(int winIndex, String uniqueSN, int errorCode) {
    }

    /** The device is in low battery mode and does not stream. */
    default void onLowBatteryMode() {
    }

    /** The typed key opened the window's stream. */
    default void onEncryptKeyVerified(int winIndex) {
    }
}
