/*
 * Presenter contract that holds the chosen zone index, the DST switch with its Calendar start and
 * end, and the sync flag, and onSave stores them. The setters and getters share this state.
 */
package app.device.view;

import java.util.Calendar;

import mvp.IntentPresenter;

/**
 * Contract for timezone and DST management.
 */
public interface TimeZoneView extends IntentPresenter {
    void showLoading();

    int getTimeZoneIndex();

    void hideLoading();

    void setTimeZoneIndex(int zoneIndex);

    /**
     * Checks one DST rule point, given as month, week, day of week and hour.
     */
    boolean isValidDate(int month, int week, int dayOfWeek, int hour);

    Calendar getStartTime();

    boolean isDstEnabled();

    Calendar getEndTime();

    void setDst(boolean enabled);

    void onSave();

    boolean isSyncEnabled();

    /**
     * dstType picks which DST bound the month, week and day of week apply to.
     */
    void setDate(int dstType, int month, int week, int dayOfWeek);

    void setTimeSyncEnabled(boolean enabled);
}
