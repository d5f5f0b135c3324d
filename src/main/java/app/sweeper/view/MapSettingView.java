/*
 * View contract extending BaseCallback for map settings. It adds a map View and sets the map
 * index, a name with its hint and editable flag, and a saved flag. It also shows, hides or
 * dismisses the settings and their loading state.
 */
package app.sweeper.view;

import android.view.View;

import mvp.BaseCallback;

public interface MapSettingView extends BaseCallback {
    void addMapView(View view);

    void dismissMapSettings();

    void hideMapSettings();

    void hideSettingsLoading();

    void refreshView();

    void setMapIndex(int index);

    void setMapName(String name, String hint, boolean editable);

    void setMapSaved(boolean saved);

    void showMapLoadingSuc();

    void showMapLoadingView();

    void showMapSettings();
}
