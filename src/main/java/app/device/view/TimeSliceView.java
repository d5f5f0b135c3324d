/*
 * Adds to PeriodSettingView calls that show and save a TimeSlice list, both taking the same list
 * type.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

public interface TimeSliceView extends PeriodSettingView {
   void showTimeSlices(List<TimeSlice> timeSlices);

   void saveTimeSlices(List<TimeSlice> timeSlices);
}
