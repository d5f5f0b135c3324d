/*
 * Presenter for editing summer time: it loads the device's settings and area list and saves a rule
 * given either by day or by week.
 */
package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;

import mvp.IntentPresenter;

public interface SummerTimeEditView extends IntentPresenter {
    void saveDaySummerTime(SummerTimeInfo summerTimeInfo);

    /**
     * Returns true when the start and end strings do not make an accepted rule.
     */
    boolean isSummerTimeRuleInvalid(String startTime, String endTime);

    void saveWeekSummerTime(SummerTimeInfo summerTimeInfo);

    String getDeviceId();

    void loadSummerTimeInfo();

    void loadAreaList();
}
