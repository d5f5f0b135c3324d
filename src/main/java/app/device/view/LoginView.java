package app.device.view;

import android.content.Intent;

import mvp.IntentPresenter;

public interface LoginView extends IntentPresenter {
    /**
     * Primitive boolean return, so an implementer cannot signal an unknown state with null.
     */
    boolean isLoginRequired();

    void showLoginError(String message);

    /** The screen's launch intent, under the name the name editor gives it. */
    default void initIntentData(Intent intent) {
        handleIntent(intent);
    }
}
