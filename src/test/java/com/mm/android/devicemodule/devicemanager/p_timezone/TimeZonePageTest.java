package com.mm.android.devicemodule.devicemanager.p_timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mm.android.business.ui.CommonItem;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

/**
 * The recorder's time zone, set from its settings page: with none kept the page cannot save; a
 * city picked on the select page is saved, and the page opened again shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZonePageTest extends SettingsPageBase {

    @Test
    public void aPickedCityIsSavedAndShownAgain() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_time_zone");
        phone.settle();
        assertEquals(TimeZoneConfigActivity.class, phone.top().getClass());
        phone.act("wait 1000");
        phone.settle();
        assertFalse(phone.find("save").isEnabled());

        phone.act("tap time_zone_item");
        phone.settle();
        assertEquals(TimeZoneSelectActivity.class, phone.top().getClass());
        shadowOf((ListView) phone.find("data_list_lv")).performItemClick(3);
        phone.settle();
        assertEquals(TimeZoneConfigActivity.class, phone.top().getClass());
        String picked = ((CommonItem) phone.find("time_zone_item")).getName();
        assertTrue(picked, picked.contains(")"));
        assertTrue(phone.find("save").isEnabled());

        phone.act("tap save");
        waitUntil(phone, () -> phone.top() instanceof DeviceSettingActivity);
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());

        phone.act("tap device_setting_time_zone");
        phone.settle();
        waitUntil(phone, () -> picked.equals(((CommonItem) phone.find("time_zone_item")).getName()));
        assertEquals(picked, ((CommonItem) phone.find("time_zone_item")).getName());
    }
}
