/*
 * View contract extending BaseCallback for the map itself. It adds a map View, clears, resets or
 * refreshes the map, and sets enabled, visible and loading states.
 */
package app.sweeper.view;

import android.view.View;

import com.ldrobot.base_library.bean.StatisticBean;
import com.mm.android.sweeper.base.constant.SweeperType;

import mvp.BaseCallback;

public interface MapView extends BaseCallback {
    void addMapView(View view);

    void clearMap();

    void hideMapLoading();

    void refreshView();

    void resetMap();

    void setMapEnabled(boolean enabled);

    void setMapVisible(boolean visible);

    void showMapLoadingSuc();

    void showMapLoadingView();

    /**
     * Takes a StatisticBean with an index, start and end integers, a visibility flag and a
     * SweeperType; index, start and end are all plain ints, so swapped arguments still compile.
     */
    void showSweepStatistic(int index, StatisticBean statisticBean, int start, int end, boolean visible, SweeperType sweeperType);
}
