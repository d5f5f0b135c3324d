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
    void showSummerTime(SummerTimeInfo info);

    /**
     * Cities and the nested city list must be concrete ArrayLists, while groupAreas may be any
     * List.
     */
    void showTimeZones(ArrayList<String> cities, ArrayList<ArrayList<String>> cityList, List<TimeZoneCountry.GroupArea> groupAreas);

    void showLoading();

    void hideLoading();
}
