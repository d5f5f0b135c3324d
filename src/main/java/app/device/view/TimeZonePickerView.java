package app.device.view;

import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseCallback;

/**
 * View contract for timezone picker.
 */
public interface TimeZonePickerView extends BaseCallback {
    void onSummerTimeInfoLoaded(SummerTimeInfo info);

    /**
     * Cities and the nested city list must be concrete ArrayLists, while groupAreas may be any
     * List.
     */
    void onZoneListLoaded(ArrayList<String> cities, ArrayList<ArrayList<String>> cityList, List<TimeZoneCountry.GroupArea> groupAreas);

    void showLoading();

    void hideLoading();

    /** The title's menu click (1: back, which asks before dropping unsaved changes). */
    void onCheckResult(int checkResult);

    /** The settings were saved: the page closes. */
    void close();

    /** The device's settings could not be read: the page shows none chosen. */
    void onDataCleared();
}
