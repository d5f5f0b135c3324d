/*
 * A BaseView over ResetCallback; all of its calls are void, and only one takes an argument, an
 * enabled flag.
 */
package app.view;

import mvp.BaseView;

public interface ResetView extends BaseView<ResetCallback> {
    void showResetting();

    void showResetDone();

    void setResetEnabled(boolean enabled);

    void showResetError();

    void showResetHint();

    void hideReset();
}
