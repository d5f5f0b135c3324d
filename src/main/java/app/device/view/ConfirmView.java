package app.device.view;

import mvp.BasePresenter2;

public interface ConfirmView extends BasePresenter2 {
    /**
     * A no-argument call; whatever is confirmed is not passed through this interface.
     */
    void showConfirm();
}
