// Stand-in for the robot map SDK's map view (a renderer, not rebuilt): a plain area in the map's inside colour that
// keeps what the page sets on the map (its data, areas with their plans, the rooms selected, the edit settings)
// and hands the page's listener to the map; it draws no map.
package robotmap;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lc.lib.map.showcase.IShowCase;
import com.mm.android.sweeper.base.middleware.config.MapConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.map.area.AutoAreaInfo;
import mapcore.MapListener;
import robotsdk.RobotSdkManager;

/**
 * Getters return copies of the stored areas and selection. Changing the map data, areas or
 * selection calls invalidateMap, which only asks the plain View to redraw. The edit-area,
 * multi-select, edit-point, show-case enable and show-case editable switches ignore their
 * argument. setShowCases puts a plan only on an area with the same id that was already given
 * through updateAutoAreas.
 */
public class SweepMapView implements RobotSdkManager {
    private final View view;
    private SweepMapArea map = new SweepMapArea(null);
    private final Map<Integer, AutoAreaInfo> areas = new LinkedHashMap<>();
    private final List<Integer> selected = new ArrayList<>();
    private final List<MapConfig.ShowCase> showCaseItems = new ArrayList<>();
    private MapConfig.ShowCaseConfig showCaseConfig;
    private MapListener listener;
    private int drawMode;

    public SweepMapView(Context context) {
        view = new View(context);
    }

    public View getMapView() {
        return view;
    }

    @Override
    public SweepMapArea getSweepMap() {
        return map;
    }

    @Override
    public void setMapData(SweepMapArea map) {
        this.map = map;
        invalidateMap();
    }

    @Override
    public Map<Integer, AutoAreaInfo> getAutoAreas() {
        return new LinkedHashMap<>(areas);
    }

    @Override
    public void updateAutoAreas(Map<Integer, AutoAreaInfo> areas) {
        this.areas.clear();
        this.areas.putAll(areas);
        invalidateMap();
    }

    @Override
    public void updateAreas() {
        invalidateMap();
    }

    @Override
    public List<Integer> getSelectedRoomIds() {
        return new ArrayList<>(selected);
    }

    @Override
    public void selectRooms(List<Integer> roomIds) {
        selected.clear();
        selected.addAll(roomIds);
        invalidateMap();
    }

    @Override
    public void resetData() {
        areas.clear();
        selected.clear();
    }

    @Override
    public void invalidateMap() {
        view.invalidate();
    }

    @Override
    public void setMapStyle(String boundaryColor, String borderColor, String insideColor) {
        try {
            view.setBackgroundColor(Color.parseColor(insideColor));
        } catch (IllegalArgumentException e) {
            // not a colour: the view keeps its own
        }
    }

    @Override
    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    @Override
    public void setAreaEditEnabled(boolean enabled) {
    }

    @Override
    public void setMultiSelectEnabled(boolean enabled) {
    }

    @Override
    public void setEditPointMode(int mode) {
    }

    @Override
    public void setShowCaseEnabled(boolean enabled) {
    }

    @Override
    public void setShowCaseEditable(boolean editable) {
    }

    @Override
    public void setShowCaseConfig(MapConfig.ShowCaseConfig config) {
        showCaseConfig = config;
    }

    @Override
    public void setShowCaseItems(MapConfig.ShowCase... items) {
        showCaseItems.clear();
        showCaseItems.addAll(Arrays.asList(items));
    }

    @Override
    public void setShowCases(List<IShowCase> showCases) {
        for (IShowCase showCase : showCases) {
            AutoAreaInfo info = areas.get(showCase.getId());
            if (info != null) {
                info.getArea().setShowCase(showCase);
            }
        }
        invalidateMap();
    }

    @Override
    public void setOnMapListener(MapListener listener) {
        this.listener = listener;
    }
}
