/*
 * Shows a TimeSlice list and derives a DeviceConstant.PeriodSettingMode from a given list; the two
 * calls share the list type.
 */
package app.device.view;

import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

import mvp.IntentPresenter;

public interface PeriodModeView extends IntentPresenter {
    void showModeSlices(List<TimeSlice> timeSlices);

    DeviceConstant.PeriodSettingMode getPeriodSettingMode(List<TimeSlice> timeSlices);

}
