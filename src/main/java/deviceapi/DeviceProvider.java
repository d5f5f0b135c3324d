package deviceapi;

import android.app.Activity;
import android.os.Bundle;

import app.base.BaseApi;

/**
 * The device module's page entries, found by router path "/DHDeviceModule/provider/DHDeviceProvider".
 * Each entry opens its page once the device is in the cache, fetching it first when it is not.
 */
public interface DeviceProvider extends BaseApi {

    void openDeviceDetail(String deviceId, Activity activity);

    /**
     * The device's page that the bundle's "DEVICE_SETTING_TYPE_PARAM" names, for "device_id".
     */
    void openDevicePage(Activity activity, Bundle bundle);

    void openTimeZoneSelect(Activity activity, Bundle bundle);

    void openSummerTime(Activity activity, Bundle bundle);

    void openSmartCruise(Activity activity, Bundle bundle);

    void openDefenceSetting(Activity activity, Bundle bundle);

    /**
     * The settings page is the device page its bundle names.
     */
    default void openDeviceSetting(Activity activity, Bundle bundle) {
        openDevicePage(activity, bundle);
    }

    default void goDeviceSetting(Activity activity, Bundle bundle) {
        openDevicePage(activity, bundle);
    }
}
