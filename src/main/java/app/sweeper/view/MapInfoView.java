/*
 * View contract extending BaseCallback for an info panel over a map. It adds a map View, clears,
 * shows or refreshes the info, sets enabled and visible states, and switches between map loading
 * and loaded displays.
 */
package app.sweeper.view;

import android.view.View;

import mvp.BaseCallback;

public interface MapInfoView extends BaseCallback {
    void addMapView(View view);

    void clearInfo();

    void hideInfoLoading();

    void refreshView();

    void setInfoEnabled(boolean enabled);

    void setInfoVisible(boolean visible);

    void showInfo();

    void showMapLoadingSuc();

    void showMapLoadingView();
}
