/*
 * Shows a TimeSlice list and clears it, over BaseCallback.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

import mvp.BaseCallback;

public interface SliceView extends BaseCallback {
   void showSlices(List<TimeSlice> timeSlices);

   void clearSlices();
}
