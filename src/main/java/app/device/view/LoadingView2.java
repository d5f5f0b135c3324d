package app.device.view;

import mvp.IntentPresenter;

/**
 * Extends IntentPresenter, while other loading methods here sit on BaseCallback contracts.
 */
public interface LoadingView2 extends IntentPresenter {
    void showLoading();

    void hideLoading();
}
