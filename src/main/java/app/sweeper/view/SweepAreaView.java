/*
 * View contract extending BaseCallback for sweep areas on a map. It adds a map View and draws a
 * SweepMap with its list of SweepArea values as a plain map, an outline or a configurable area
 * map. It sets per-area values by index (checked, enabled, flag, label, selected, state) and
 * overall title, count, level, mode, position and progress. It also switches loading, visibility
 * and editing.
 */
package app.sweeper.view;

import android.view.View;

import com.lc.lib.map.bean.SweepArea;
import com.lc.lib.map.bean.SweepMap;

import java.util.ArrayList;

import mvp.BaseCallback;

public interface SweepAreaView extends BaseCallback {
    void addMapView(View view);

    void resetAreas();

    void clearAreas();

    void hideAreaLoading();

    void hideAreaMap();

    void hideSweepArea();

    void refreshAreas();

    void setAreaActive(boolean active);

    void setAreaButtons(boolean first, boolean second);

    void setAreaChecked(int index, boolean checked);

    void setAreaCount(int count);

    void setAreaEditable(boolean editable);

    void setAreaEnabled(int index, boolean enabled);

    void setAreaFlag(int index, boolean flag);

    void setAreaLabel(int index, String label);

    void setAreaLevel(int level);

    void setAreaPosition(int x, int y);

    void setAreaProgress(int progress);

    void setAreaProgressText(int progress);

    void setAreaSelected(int index, boolean selected);

    void setAreaState(int index, boolean state);

    void setAreaTitle(String title);

    void setAreaVisible(boolean visible);

    void setSweepMode(int mode);

    void showAreaDetail(String name, String time, String size, int count, boolean visible);

    void showAreaList(int index, int count, ArrayList<SweepArea> areas);

    void showAreaLoading();

    /**
     * Ten positional arguments, six of them booleans and two ints, so a swapped pair still
     * compiles; callers must keep exactly this order.
     */
    void showAreaMap(boolean editable, boolean selectable, boolean showPath, boolean showArea, int mode, int count,
            boolean showRobot, boolean showCharger, SweepMap sweepMap, ArrayList<SweepArea> areas);

    void showAreaName(String name, boolean visible);

    void showAreaOutline(SweepMap sweepMap, ArrayList<SweepArea> areas);

    /**
     * Five booleans and two ints in a fixed order; the compiler cannot catch two swapped flags.
     */
    void showAreaSettings(String name, boolean editable, boolean selectable, boolean visible, int mode,
            boolean enabled, int count, boolean checked);

    void showCleanArea();

    void showMapLoadingSuc();

    void showMapLoadingView();

    void showSweepMap(SweepMap sweepMap, ArrayList<SweepArea> areas);

    void showSweepName(String name, boolean visible);

    @Override
    void showToast(int resId);

    @Override
    void showToast(String message);
}
