/*
 * Adds one call to PeriodSettingView: showing an edited list of TimeSlice entries.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

public interface TimeSliceEditView extends PeriodSettingView {
   void showEditedSlices(List<TimeSlice> timeSlices);
}
