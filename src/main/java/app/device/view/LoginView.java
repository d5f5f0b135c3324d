package app.device.view;

import mvp.BasePresenter2;

public interface LoginView extends BasePresenter2 {
    /**
     * Primitive boolean return, so an implementer cannot signal an unknown state with null.
     */
    boolean isLoginRequired();

    void showLoginError(String message);
}
