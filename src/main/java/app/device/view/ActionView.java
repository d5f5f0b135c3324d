package app.device.view;

import mvp.BaseCallback;

public interface ActionView extends BaseCallback {
    void showActionText(String text);

    /**
     * showActionText and setActionText both take one String, so callers choose between them by
     * name only.
     */
    void setActionText(String text);

    void performAction();

    void cancelAction();

    void confirmAction();

    void retryAction();

    void undoAction();

    void resetAction();

    /** The page's answer to a finished action: 0 closes it. */
    default void onResultCode(int statusCode) {
    }
}
