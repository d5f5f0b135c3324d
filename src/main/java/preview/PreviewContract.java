package preview;

import android.os.Message;

/** What the live page and its preview tell each other. */
public interface PreviewContract {

    /** The page's views: the live controls of a window and the messages of its handler. */
    interface ViewListener {
        void showLiveControls(int winId);

        void handleUiMessage(Message message);
    }

    /** The preview's notices: a failed device login and the screen to be kept on (101) or not. */
    interface Listener {
        void onAuthFailed(int winId, boolean isBack, String errorCode);

        void onKeepScreenRequest(int winId);
    }
}
