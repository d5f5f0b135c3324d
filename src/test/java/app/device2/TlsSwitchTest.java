package app.device2;

import static org.junit.Assert.assertEquals;
import static app.device.DetectionSensitivitySettingsTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.device.DeviceManagerModel;
import app.provider.ProviderLocator;

/**
 * The TLS page's switch as the settings model saves it (through the device net provider): the cloud
 * keeps it on or off for the device, and a device the account does not hold is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TlsSwitchTest extends SettingsPageBase {
    private static final String DEVICE = "6J0ABC1234567";

    @Test
    public void theSwitchIsKeptAndAnUnknownDeviceIsRefused() throws Exception {
        HomeDeviceListTest.logIn();
        DeviceManagerModel model = new DeviceManagerModel();
        assertEquals(1, await(handler -> model.setTlsEnable(DEVICE, true, handler)).what);
        assertEquals("on", tls());
        assertEquals(1, await(handler -> model.setTlsEnable(DEVICE, false, handler)).what);
        assertEquals("off", tls());
        assertEquals(2, await(handler -> model.setTlsEnable("NO-SUCH-DEVICE", true, handler)).what);
    }

    private static String tls() throws Exception {
        return ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(DEVICE, Collections.singletonList("tlsEnable"), null, 15000)
                .getDeviceMap().get("tlsEnable");
    }
}
