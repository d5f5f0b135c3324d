package app.device.view;

import android.content.Intent;

import mvp.BasePresenter2;

public interface LoginView extends BasePresenter2 {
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
