package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.provider.ProviderLocator;
import driver.PhoneSession;

/**
 * The recorder's smart cruise page, opened from its settings page: cruising is switched on for the
 * channel, then cruising between its two collection points is chosen; the cloud keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCruiseTest extends SettingsPageBase {

    @Test
    public void cruiseIsSwitchedOnAndCollectionPointsChosen() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_smart_cruise");
        phone.settle();
        assertEquals(SmartCruiseActivity.class, phone.top().getClass());
        // Drawn from the loaded config (cruising off): the mode buttons wait for the switch.
        phone.waitUntil(() -> !phone.find("panorama_cruise_btn").isEnabled());

        phone.act("tap smart_cruise_switch");
        phone.waitUntil(() -> phone.find("smart_cruise_switch").isSelected());
        assertEquals("on", channelCruise());

        phone.act("tap collection_cruise_btn");
        phone.waitUntil(() -> phone.find("collection_cruise_btn").isSelected());
        assertTrue(phone.find("collection_cruise_btn").isSelected());
        assertEquals(1, ProviderLocator.getDHDeviceSaaSProvider().getCruiseConfig(RECORDER, "0", 15000).get(0).getMode());
    }

    private static String channelCruise() throws Exception {
        Map<String, List<String>> asked = new HashMap<>();
        asked.put("0", Collections.singletonList("regularCruise"));
        return ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(RECORDER, null, asked, 15000)
                .getChannelArray().get(0).get("regularCruise");
    }
}
