/*
 * Shows or clears a time table; showPeriodMap takes a Map from each InterfaceConstant.Period to
 * its TimeSlice list.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;
import java.util.Map;

import mvp.BaseCallback;

public interface TimeTableView extends BaseCallback {
    void showTimeTable();

    void showPeriodMap(Map<InterfaceConstant.Period, List<TimeSlice>> periodMap);

    void clearTimeTable();
}
