/*
 * Presenter for a period setting page: an enabled check, the TimeSlice list, time-range
 * formatting, and restoring from the saved Bundle.
 */
package app.device.view;

import android.os.Bundle;

import com.mm.android.unifiedapimodule.entity.device.TimeSlice;

import java.util.List;

import mvp.IntentPresenter;

public interface PeriodSettingPresenter extends IntentPresenter {
    boolean isEnabled();

    /**
     * Turns a start and end, each given as an hour and a minute, into one display string.
     */
    String formatTime(int startHour, int startMinute, int endHour, int endMinute);

    List<TimeSlice> getTimeSlices();

    void restoreState(Bundle savedInstanceState);
}
