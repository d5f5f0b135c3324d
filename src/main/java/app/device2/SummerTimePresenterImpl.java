/*
 * Loads and saves a device's time zone and summer time settings through the device model, and
 * builds the zone and city picker data from CountryHelper's lists. loadSummerTimeInfo fetches the
 * current settings. saveDaySummerTime and saveWeekSummerTime write them through two different
 * model calls that use the same kind of result handler, which closes the page on success. The
 * device id from the launch intent is passed as both id arguments of each model call.
 */
package app.device2;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.lc.base.BasePresenter2;
import com.mm.android.business.helper.CountryHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.unifiedapimodule.dhdevice.TimeZoneCountry;
import com.mm.android.unifiedapimodule.entity.device.SummerTimeInfo;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceManagerModel;
import app.device.view.SummerTimeEditView;
import app.device.view.TimeZonePickerView;
import handler.ViewHandler;

/**
 * The time zone page's presenter: reads the device's time zone and summer time through the
 * settings model and saves them, by day or by week; the area list for the picker is the app's own
 * zone and city list, one column of cities per zone.
 */
public class SummerTimePresenterImpl<T> extends BasePresenter2<TimeZonePickerView> implements SummerTimeEditView {
    protected final DeviceManagerModel model = new DeviceManagerModel();
    protected String deviceId;

    public SummerTimePresenterImpl(TimeZonePickerView view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
        }
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void loadSummerTimeInfo() {
        getView().showLoading();
        model.setAudioStream(deviceId, deviceId, new ViewHandler<TimeZonePickerView>(getView()) {
            @Override
            protected void onViewActive() {
                getView().hideLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // The instanceof check also rejects a null payload; on failure the page's data is
                // cleared before the load-failed toast.
                if (msg.what == 1 && msg.obj instanceof SummerTimeInfo) {
                    getView().onSummerTimeInfoLoaded((SummerTimeInfo) msg.obj);
                } else {
                    getView().onDataCleared();
                    getView().showToast(R.string.device_manager_load_failed);
                }
            }
        });
    }

    @Override
    public void loadAreaList() {
        // Cities point to their zone by timeZoneIndex, the zone's position in this list.
        List<TimeZoneCountry.Zone> zones = CountryHelper.getHelper().getZoneList(getView().getContext());
        List<TimeZoneCountry.City> cities = CountryHelper.getHelper().getCityList(getView().getContext());
        ArrayList<String> zoneNames = new ArrayList<>();
        ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
        List<TimeZoneCountry.GroupArea> groupAreas = new ArrayList<>();
        // Example: zones A, B, C with cities at indexes 0, 0 and 2 give zoneNames [A, C] and
        // cityNames [[c1, c2], [c3]]; B is dropped because it has no cities. Each zone scans the
        // whole city list.
        for (int i = 0; i < zones.size(); i++) {
            TimeZoneCountry.GroupArea area = new TimeZoneCountry.GroupArea();
            area.name = zones.get(i).getName();
            ArrayList<String> names = new ArrayList<>();
            for (TimeZoneCountry.City city : cities) {
                if (city.timeZoneIndex == i) {
                    area.cityList.add(city);
                    names.add(city.getName());
                }
            }
            // Zones without cities are skipped in all three lists together, so the lists stay
            // aligned index by index, even though a position there may no longer equal the zone's
            // timeZoneIndex.
            if (!names.isEmpty()) {
                zoneNames.add(area.name);
                cityNames.add(names);
                groupAreas.add(area);
            }
        }
        getView().onZoneListLoaded(zoneNames, cityNames, groupAreas);
    }

    @Override
    public void saveDaySummerTime(SummerTimeInfo summerTimeInfo) {
        model.setSummerTime(deviceId, deviceId, summerTimeInfo, saveHandler());
    }

    @Override
    public void saveWeekSummerTime(SummerTimeInfo summerTimeInfo) {
        model.setSummerConfig(deviceId, deviceId, summerTimeInfo, saveHandler());
    }

    /** A week rule needs both ends, and they must differ. */
    @Override
    public boolean isSummerTimeRuleInvalid(String startTime, String endTime) {
        // Example: "02:00" to "02:00" is invalid, and so is an empty end; only equality is
        // compared, so the order of the two times is not checked.
        return TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime) || startTime.equals(endTime);
    }

    /**
     * Showing the loading state here means each save shows progress as its handler is built,
     * before the model call starts.
     */
    private ViewHandler<TimeZonePickerView> saveHandler() {
        getView().showLoading();
        return new ViewHandler<TimeZonePickerView>(getView()) {
            @Override
            protected void onViewActive() {
                getView().hideLoading();
            }

            @Override
            public void refresh() {
                getView().showLoading();
            }

            @Override
            protected void handleViewMessage(Message msg) {
                // Success needs what 1 and a Boolean TRUE payload and closes the page; otherwise a
                // toast shows and the page stays open for another try.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    getView().close();
                } else {
                    getView().showToast(R.string.device_manager_save_failed);
                }
            }
        };
    }
}
