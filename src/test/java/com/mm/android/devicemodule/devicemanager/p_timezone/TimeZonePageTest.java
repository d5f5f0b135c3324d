package com.mm.android.devicemodule.devicemanager.p_timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.business.ui.CommonItem;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

/**
 * The recorder's time zone, set from its settings page: with none kept the page cannot save; a
 * city picked on the select page is saved, and the page opened again shows it. Its summer time, by
 * date on its own page, refuses a date that is none; a range saved with the zone shows again.
 * The cloud keeps the recorder's zone from one test to the next: they run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimeZonePageTest extends SettingsPageBase {

    @Test
    public void aPickedCityIsSavedAndShownAgain() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_time_zone");
        phone.settle();
        assertEquals(TimeZoneConfigActivity.class, phone.top().getClass());
        phone.act("wait 1000");
        phone.settle();
        waitForTheKeptZone(phone);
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
        phone.waitUntil(() -> phone.top() instanceof DeviceSettingActivity);
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());

        phone.act("tap device_setting_time_zone");
        phone.settle();
        phone.waitUntil(() -> picked.equals(((CommonItem) phone.find("time_zone_item")).getName()));
        assertEquals(picked, ((CommonItem) phone.find("time_zone_item")).getName());
    }

    @Test
    public void aSummerTimeRangeIsSavedWithTheZoneAndShownAgain() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_time_zone");
        phone.settle();
        phone.act("wait 1000");
        phone.settle();
        waitForTheKeptZone(phone);
        phone.act("tap time_zone_item");
        phone.settle();
        shadowOf((ListView) phone.find("data_list_lv")).performItemClick(3);
        phone.settle();
        CommonItem summer = (CommonItem) phone.find("summer_time_item");
        ((ViewGroup) summer.getChildAt(0)).getChildAt(4).performClick();
        phone.settle();
        assertTrue(summer.isSwitchSelected());

        phone.act("tap summer_time_layout");
        phone.settle();
        assertEquals(SummerTimeActivity.class, phone.top().getClass());
        phone.act("type summer_time_from_input 13-40 02:00");
        phone.act("type summer_time_to_input 10-28 03:00");
        phone.act("tap summer_time_save");
        phone.settle();
        assertEquals(SummerTimeActivity.class, phone.top().getClass());
        phone.act("type summer_time_from_input 04-02 02:00");
        phone.act("tap summer_time_save");
        phone.settle();
        assertEquals(TimeZoneConfigActivity.class, phone.top().getClass());
        assertEquals("04-02 02:00", ((TextView) phone.find("summer_time_from")).getText().toString());

        phone.act("tap save");
        phone.waitUntil(() -> phone.top() instanceof DeviceSettingActivity);
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());

        phone.act("tap device_setting_time_zone");
        phone.settle();
        // The range shows once the page has read what the cloud keeps.
        phone.waitUntil(() -> phone.find("summer_time_to") != null);
        assertEquals("04-02 02:00", ((TextView) phone.find("summer_time_from")).getText().toString());
        assertEquals("10-28 03:00", ((TextView) phone.find("summer_time_to")).getText().toString());
        assertTrue(((CommonItem) phone.find("summer_time_item")).isSwitchSelected());
    }

    /** The zone row names the kept zone (or asks for one) once the page has read the cloud: empty before. */
    private static void waitForTheKeptZone(PhoneSession phone) throws Exception {
        phone.waitUntil(() -> !((CommonItem) phone.find("time_zone_item")).getName().isEmpty());
    }
}
