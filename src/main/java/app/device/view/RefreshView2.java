package app.device.view;

import mvp.BasePresenter2;

/**
 * Refresh is driven by two argument-free calls, with no getter for the current state.
 */
public interface RefreshView2 extends BasePresenter2 {
    void startRefresh();

    void stopRefresh();
}
