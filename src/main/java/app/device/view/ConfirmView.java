/*
 * Adds one call, showConfirm, to what IntentPresenter declares.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface ConfirmView extends IntentPresenter {
    void showConfirm();
}
