// Stand-in for the robot map SDK's manager (outside code, not served by a registry): the map a sweeper page shows and
// edits, with its areas (rooms), their cleaning plans and the rooms selected; called members only.
package robotsdk;

import com.lc.lib.map.showcase.IShowCase;
import com.mm.android.sweeper.base.middleware.config.MapConfig;

import java.util.List;
import java.util.Map;

import app.map.area.AutoAreaInfo;
import mapcore.MapListener;
import robotmap.SweepMapArea;

public interface RobotSdkManager {
    SweepMapArea getSweepMap();

    void setMapData(SweepMapArea map);

    /** The map's areas by id (a copy: updateAutoAreas puts changes back). */
    Map<Integer, AutoAreaInfo> getAutoAreas();

    void updateAutoAreas(Map<Integer, AutoAreaInfo> areas);

    void updateAreas();

    List<Integer> getSelectedRoomIds();

    void selectRooms(List<Integer> roomIds);

    /** Forgets the areas, plans and selection. */
    void resetData();

    void invalidateMap();

    void setMapStyle(String boundaryColor, String borderColor, String insideColor);

    void setDrawMode(int mode);

    void setAreaEditEnabled(boolean enabled);

    void setMultiSelectEnabled(boolean enabled);

    void setEditPointMode(int mode);

    void setShowCaseEnabled(boolean enabled);

    void setShowCaseEditable(boolean editable);

    void setShowCaseConfig(MapConfig.ShowCaseConfig config);

    void setShowCaseItems(MapConfig.ShowCase... items);

    /** Puts each plan on the area of its id. */
    void setShowCases(List<IShowCase> showCases);

    void setOnMapListener(MapListener listener);
}
