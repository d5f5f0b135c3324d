package router;

import android.app.Activity;
import android.content.Context;

import app.provider.ProviderLocator;

/**
 * Opens a device's detail page through the device module's provider (the lock cards of the home list).
 */
public class DeviceDetailRouter {
    private static final DeviceDetailRouter INSTANCE = new DeviceDetailRouter();

    public static DeviceDetailRouter getInstance() {
        return INSTANCE;
    }

    public void openDeviceDetail(Context context, String deviceId) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        ProviderLocator.getDeviceProvider().openDeviceDetail(deviceId, activity);
    }

    /** The live page's form (also named DeviceRouterProvider): the detail page of the channel's device. */
    public void openDeviceDetail(Activity activity, String deviceId, String productId, String channelNum) {
        openDeviceDetail(activity, deviceId);
    }
}
