/*
 * Contract extending IntentPresenter for a sweep map screen. It returns the map name, the map and
 * area counts, the SweepMap and a SweepController. It accepts an area id, index and names, plus
 * size, progress, status, editable and selected states. It shows or hides the editor, empty,
 * loading, saved and title displays, reports errors with a title and message, saves the map, and
 * starts or stops a map scan.
 */
package app.sweeper.view;

import com.lc.lib.map.bean.SweepMap;

import java.util.Map;

import controller.SweepController;
import mvp.IntentPresenter;

public interface SweepMapView extends IntentPresenter {
    void clearMap();

    String getMapName();

    int getMapCount();

    int getAreaCount();

    SweepMap getSweepMap();

    SweepController getSweepController();

    void hideMapEditor();

    void hideMapEmpty();

    void hideMapLoading();

    void hideMapSaved();

    void hideMapTitle();

    void refreshMap();

    void saveMap();

    void setAreaId(int id);

    void setAreaIndex(int index);

    void setAreaName(int id, String name);

    void setMapEditable(boolean editable);

    void setMapProgress(int progress);

    void setMapSelected(boolean selected);

    void setMapSize(int width, int height);

    void setMapStatus(int status);

    void showMapEditor();

    void showMapEmpty();

    void showMapError(String title, String message);

    void showMapLoading();

    void showMapParams(Map<String, Object> params);

    void showMapSaved();

    void showMapTitle(String title);

    void startMapScan();

    void stopMapScan();
}
