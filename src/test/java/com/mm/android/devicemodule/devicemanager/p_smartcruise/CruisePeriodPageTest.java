/*
 * Drives the recorder's cruise schedule end to end through one phone session: settings page, smart
 * cruise page, switch on, panorama chosen, then the period list and its editor, and back to the
 * cruise page. The saved period comes back to the list, and the cruise page passes it to the
 * cloud. The test then reads the kept cruises through the SaaS provider with cruises(), for
 * channel "0" of the recorder. cruises() turns a null list into an empty one, so the wait on it
 * simply repeats until the cloud has the plan.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.provider.ProviderLocator;
import driver.PhoneSession;

/**
 * The recorder's cruise schedule, from its smart cruise page (cruising, panorama): the schedule list opens the period
 * editor, a period added for every day is handed back through the list, and the cruise page has
 * the cloud keep it in the channel's cruise.
 */
@RunWith(RobolectricTestRunner.class)
public class CruisePeriodPageTest extends SettingsPageBase {

    @Test
    public void aPeriodAddedForEveryDayIsKept() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_smart_cruise");
        phone.settle();
        // The mode buttons are disabled once the loaded config (cruising off) is drawn. Waiting
        // for that keeps the switch tap from landing before the page has read the cloud.
        phone.waitUntil(() -> !phone.find("panorama_cruise_btn").isEnabled());
        phone.act("tap smart_cruise_switch");
        // The switch reads selected only after the change went through, so the mode is chosen
        // after this wait.
        phone.waitUntil(() -> phone.find("smart_cruise_switch").isSelected());
        // The schedule row shows once a mode is chosen.
        phone.act("tap panorama_cruise_btn");
        phone.waitUntil(() -> phone.find("cruise_time_layout") != null);

        phone.act("tap cruise_time_layout");
        phone.settle();
        assertEquals(CruisePeriodListActivity.class, phone.top().getClass());
        // The list is enabled once its plan has loaded; the wait keeps the row click after the
        // load.
        phone.waitUntil(() -> phone.find("period_list").isEnabled());
        shadowOf((ListView) phone.find("period_list")).performItemClick(0);
        phone.settle();
        assertEquals(CruisePeriodSettingActivity.class, phone.top().getClass());

        // In the editor these taps add one period, confirm it, and save it back to the list page.
        phone.act("tap common_btn");
        phone.settle();
        phone.act("tap add_period_btn");
        phone.settle();
        phone.act("tap Confirm");
        phone.settle();
        phone.act("tap period_setting_save");
        phone.settle();
        assertEquals(CruisePeriodListActivity.class, phone.top().getClass());

        phone.act("back");
        phone.settle();
        assertEquals(SmartCruiseActivity.class, phone.top().getClass());
        // The cruise page passes the schedule to the cloud on its own time. The helper reads a
        // null list as empty, so this loops until the cloud has it.
        phone.waitUntil(() -> !cruises().isEmpty());
        List<String> cruises = cruises();
        // One entry per day, each "<day> T000000-T235959", with Monday first.
        assertEquals(7, cruises.size());
        assertEquals("Monday T000000-T235959", cruises.get(0));
        for (String cruise : cruises) {
            assertTrue(cruise, cruise.endsWith(" T000000-T235959"));
        }
    }

    private static List<String> cruises() {
        try {
            // Reads the first config returned for channel "0"; any failure becomes an
            // AssertionError and fails the test at once.
            List<String> cruises = ProviderLocator.getDHDeviceSaaSProvider().getCruiseConfig(RECORDER, "0", 15000).get(0).getCruises();
            return cruises == null ? java.util.Collections.emptyList() : cruises;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
