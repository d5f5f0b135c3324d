/*
 * A BaseView over ResetCallback, the same argument as ResetView; setPassword passes text together
 * with an error flag.
 */
package app.view;

import mvp.BaseView;

public interface PasswordView extends BaseView<ResetCallback> {
    void showPasswordError(String msg);

    void hidePasswordError();

    void clearPassword();

    void setPassword(String pwd, boolean pwdError);
}
