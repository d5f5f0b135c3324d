/*
 * Shows an error by int code and message, hides it, and reports whether it is visible.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface ErrorView extends IntentPresenter {
    void showError(int code, String message);

    boolean isErrorVisible();

    void hideError();
}
