package com.mm.android.devicemodule.devicemanager.p_tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.provider.ProviderLocator;
import driver.PhoneSession;

/**
 * The recorder's TLS page, opened from its settings page: each tap on the switch turns TLS over,
 * kept by the cloud for the device and by the device the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTlsPageTest extends SettingsPageBase {

    @Test
    public void eachTapTurnsTlsOverInTheCloud() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_tls");
        phone.settle();
        assertEquals(DeviceTlsActivity.class, phone.top().getClass());

        phone.act("tap tls_switch");
        phone.waitUntil(() -> "on".equals(tls()));
        assertEquals("on", tls());
        // Opened again, the page reads TLS on from the device the app keeps (so a tap turns it off), as does the
        // device the cloud answers next.
        phone.waitUntil(() -> phone.find("tls_switch") != null);
        phone.act("back");
        phone.settle();
        phone.act("tap device_setting_tls");
        phone.settle();
        assertTrue(ProviderLocator.getDeviceCacheManager().getDeviceById(RECORDER).isTlsEnable());
        phone.act("tap tls_switch");
        phone.waitUntil(() -> "off".equals(tls()));
        assertEquals("off", tls());
    }

    private static String tls() {
        try {
            return ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(RECORDER, Collections.singletonList("tlsEnable"), null, 15000)
                    .getDeviceMap().get("tlsEnable");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
