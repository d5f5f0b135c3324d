/*
 * Provides named screens that filter basic device info; "screen_home_device" is the only known
 * name, and any other gives null. That screen builds its list from the device keys reported by
 * AnalyticsReporter, looking each one up in BasicDeviceInfoCache.
 */
package app.home.device;

import app.host.AnalyticsReporter;

import android.content.Context;

import com.lc.device.cache.BasicDeviceInfoCache;
import com.lc.device.helper.BasicDeviceHelper;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.device.provider.IScreenProvider;
import com.lc.device.screen.IScreen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HomeScreenProvider implements IScreenProvider {


    @Override
    public IScreen<?> getScreen(String name) {
        // name must be non-null, since a switch on a null String throws.
        switch (name) {
            case "screen_home_device":
                return new HomeDeviceScreen();
            default:
                return null;
        }
    }

    private static class HomeDeviceScreen implements IScreen<BasicDeviceInfo> {

        /**
         * Keeps the order of listDeviceKeys; each key is split into product and device ids and is
         * kept only if the cache holds that device.
         */
        @Override
        public List<BasicDeviceInfo> doScreen(Collection<BasicDeviceInfo> data) {
            List<BasicDeviceInfo> result = new ArrayList<>();
            for (String deviceId : AnalyticsReporter.getInstance().listDeviceKeys()) {
                String productKey = BasicDeviceHelper.Companion.getProductIdFromKey(deviceId);
                String deviceKey = BasicDeviceHelper.Companion.getDeviceIdFromKey(deviceId);
                BasicDeviceInfo device = BasicDeviceInfoCache.INSTANCE.get(productKey, deviceKey);
                if (device != null) {
                    result.add(device);
                }
            }
            return result;
        }
    }

    @Override
    public void init(Context context) {

    }

}
