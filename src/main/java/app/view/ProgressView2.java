/*
 * A BaseView over ProgressCallback made almost entirely of no-argument show and hide calls, plus a
 * few setters that take booleans. No method returns a value, so callers get nothing back from any
 * call. The order in which those calls arrive is left entirely to the caller.
 */
package app.view;

import mvp.BaseView;

public interface ProgressView2 extends BaseView<ProgressCallback> {
    void showLoading();

    void hideLoading();

    void showList2();

    void showRetry();

    void showOk();

    void hideRetry();

    void hideList();

    void setState(boolean state);

    void showSuccess2();

    void setButtons2();

    void setStates(boolean success, boolean pending);

    void hideProgress2();

    void showAp();

    void showCancel();

    void hideAp();

    void setVisible(boolean visible);

    void showStep();

    void hideStep();

    void setChecked(boolean selected);

    void showTip();

    void showBanner();

    void hideSuccess();

    void showDialog2();

    void showError2();

    void hideTip();

    void hideAll();

    void clearError();

    void hideDialog2();

    void hideInfo();

    void showInfo();
}
