package app.device.view;

import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;

import mvp.BasePresenter2;

public interface SummerTimeEditView extends BasePresenter2 {
    void setSummerTime(SummerTimeInfo summerTimeInfo);

    /**
     * Start and end are checked as Strings, and the expected format is not stated in this
     * contract.
     */
    boolean isTimeValid(String startTime, String endTime);

    void saveSummerTime(SummerTimeInfo summerTimeInfo);

    String getDeviceId();

    void showStartPicker();

    void showEndPicker();
}
