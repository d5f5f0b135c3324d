/*
 * Drives the recorder's snooze schedule through one phone session. Snooze is switched on in the
 * chime voice page, the period list is opened, and the editor adds a period for every day and
 * saves. The list is then left and opened again to read the plan back from the cloud. openList and
 * periods share the "period_list" view: openList taps the schedule row and waits for the list to
 * be enabled, and periods, called after it each time, reads that list's adapter.
 */
package com.mm.android.devicemodule.devicemanager.p_snoozesetting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import adapter.PeriodListAdapter;

import com.mm.android.business.ui.CommonItem;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

/**
 * The recorder's snooze schedule, from its chime voice page (snooze on): a period added for every
 * day in the editor is kept by the cloud as the device's sleep plan, and the list opened again
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SnoozePeriodPageTest extends SettingsPageBase {

    @Test
    public void aPeriodAddedForEveryDayIsSavedAndShownAgain() throws Exception {
        PhoneSession phone = openRecorderSettings();
        openChimeVoice(phone);
        CommonItem snooze = (CommonItem) phone.find("snooze_time_schedule_item");
        ((ViewGroup) snooze.getChildAt(0)).getChildAt(4).performClick();
        // The schedule row shows only once the switch reads on, so the wait comes before openList.
        phone.waitUntil(snooze::isSwitchSelected);

        openList(phone);
        // Before saving, day 0 has no period, so its text is empty.
        assertEquals("", periods(phone).getPeriodText(0));
        shadowOf((ListView) phone.find("period_list")).performItemClick(0);
        phone.settle();
        assertEquals(SnoozePeriodSettingActivity.class, phone.top().getClass());
        phone.act("tap common_btn");
        phone.settle();
        phone.act("tap add_period_btn");
        phone.settle();
        phone.act("tap Confirm");
        phone.settle();
        phone.act("tap period_setting_save");
        phone.settle();
        assertEquals(SnoozePeriodListActivity.class, phone.top().getClass());
        // Day 6 is the last of the seven rows; waiting for it to read "00:00-23:59" lets the saved
        // plan show before going back.
        phone.waitUntil(() -> "00:00-23:59".equals(periods(phone).getPeriodText(6)));
        phone.act("back");
        phone.settle();
        assertEquals(ChimeVoiceActivity.class, phone.top().getClass());

        openList(phone);
        // The list is opened anew, so all seven days, 0 to 6, come from the plan the cloud kept.
        for (int day = 0; day < 7; day++) {
            assertEquals("00:00-23:59", periods(phone).getPeriodText(day));
        }
    }

    /** Taps the schedule row and lets the list load the plan. */
    private static void openList(PhoneSession phone) throws Exception {
        phone.act("tap snooze_schedule_setting_item");
        phone.settle();
        assertEquals(SnoozePeriodListActivity.class, phone.top().getClass());
        // The list is enabled once it has loaded the plan, and periods() is read only after this.
        phone.waitUntil(() -> phone.find("period_list").isEnabled());
    }

    private static PeriodListAdapter periods(PhoneSession phone) {
        return (PeriodListAdapter) ((ListView) phone.find("period_list")).getAdapter();
    }
}
