package window;

import cover.BaseCoverAdapter;

/**
 * What the live preview page hears from its play windows, through its cover adapter: the cover's
 * own callbacks, and a window started, stopped, refreshed, tapped, muted, logged in or talking.
 * The page overrides what it uses.
 */
public interface PlayWindowListener extends BaseCoverAdapter.CoverListener {
    default void startPlayWindow(int winId) {
    }

    default void refreshWindowContent(int winId) {
    }

    default void onWindowTap(int winId, float x, float y) {
    }

    default void onWindowChanged(int winId) {
    }

    default void onWindowStop(int winId) {
    }

    default void onWindowStopped(int winId) {
    }

    default void onWindowStopped2(int winId) {
    }

    default void onPreviewStopped(int winId) {
    }

    default void onWindowPlayStateChanged(int winId) {
    }

    default void onWindowPlayStateUpdated(int winId) {
    }

    default void onWindowMuteChanged(int winId) {
    }

    default void onSoundChanged(int winId) {
    }

    default void updateWindowButtons(int winId) {
    }

    default void updateDeleteBar(int winId, boolean inDeleteArea) {
    }

    default void onWindowLoginStateChanged(int winId, int errorResId, boolean isEncrypted) {
    }

    default void handleEncryptionResult(int winId, boolean isEncrypted) {
    }

    default void onAuthFailed(int winId, boolean isBack, String errorCode) {
    }

    default void onDevPasswordEnd(int winId, String result, String message) {
    }

    default void onKeepScreenRequest(int winId) {
    }

    default void onSleepStopped(int winId) {
    }

    default void onSnapshotSaved(int winId) {
    }

    default void onTalkResult(int winId) {
    }

    default void onTalkError(int winId, int errorCode) {
    }

    default void onReplayClick(int winId) {
    }
}
