/*
 * Presenter contract with a paired start and stop call for a refresh.
 */
package app.device.view;

import mvp.IntentPresenter;

public interface RefreshView2 extends IntentPresenter {
    void startRefresh();

    void stopRefresh();
}
