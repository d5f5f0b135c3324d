package app.view;

import mvp.BaseView;

/**
 * Uses DeviceDataCallback as its BaseView type argument.
 */
public interface DeviceView extends BaseView<DeviceDataCallback> {
    void showCount(int size);

    /**
     * The success and pending flags are separate, so both can be passed as true together.
     */
    void showStatus(boolean success, boolean pending, String deviceId, String errMsg);

    default void showHint() {
    }

    void hideHint();

    void showPair(String deviceId, String second);

    void showError();

    void showLoadingDialog();

    void showMessage(String message);

    void setProgress(int i);

    void onRetry();

    void onBack();

    /** The typed code was taken: the page moves on (pages without a next step ignore it). */
    default void showNextStep() {
    }

    /** No device answers to the scanned code. */
    default void onNoDevice() {
    }
}
