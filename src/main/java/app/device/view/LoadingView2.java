package app.device.view;

import mvp.BasePresenter2;

/**
 * Extends BasePresenter2, while other loading methods here sit on BaseCallback contracts.
 */
public interface LoadingView2 extends BasePresenter2 {
    void showLoading();

    void hideLoading();
}
