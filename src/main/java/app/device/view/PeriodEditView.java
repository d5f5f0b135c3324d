/*
 * Adds to PeriodSettingView a list of InterfaceConstant.Period values and, for one period, its
 * TimeSlice list.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

public interface PeriodEditView extends PeriodSettingView {
    void showPeriods(List<InterfaceConstant.Period> periods);

    void showPeriodSlices(InterfaceConstant.Period period, List<TimeSlice> timeSlices);
}
