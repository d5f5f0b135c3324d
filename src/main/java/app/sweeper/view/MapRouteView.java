/*
 * View contract extending BaseCallback for a route over a map. It adds a map View, sets the route
 * size as width and height, sets a name with its hint and editable flag, shows a message, and
 * switches loading and enabled states.
 */
package app.sweeper.view;

import android.view.View;

import mvp.BaseCallback;

public interface MapRouteView extends BaseCallback {
    void addMapView(View view);

    void clearRoute();

    void hideRouteLoading();

    void refreshView();

    void refreshRouteView();

    void setRouteEnabled(boolean enabled);

    void setRouteName(String name, String hint, boolean editable);

    void setRouteSize(int width, int height);

    void showMapLoadingSuc();

    void showMapLoadingView();

    void showRouteMessage(String message);

    @Override
    void showToast(String message);
}
