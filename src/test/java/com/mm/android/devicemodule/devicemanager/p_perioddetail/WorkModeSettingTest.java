/*
 * Turns on the recorder's snooze schedule, opens the period editor from the schedule list's first
 * day row, adds one workday period in work mode and saves. It then reads the list's day rows to
 * check which days got the period.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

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
 * The period editor's workday/weekend mode, from the recorder's snooze schedule: the mode button
 * shows the workday and weekend lists, and a period added to the workdays is kept for Monday to
 * Friday only.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkModeSettingTest extends SettingsPageBase {

    @Test
    public void aWorkdayPeriodIsKeptForMondayToFridayOnly() throws Exception {
        PhoneSession phone = openRecorderSettings();
        openChimeVoice(phone);
        CommonItem snooze = (CommonItem) phone.find("snooze_time_schedule_item");
        ((ViewGroup) snooze.getChildAt(0)).getChildAt(4).performClick();
        phone.waitUntil(snooze::isSwitchSelected);
        phone.act("tap snooze_schedule_setting_item");
        phone.settle();
        // The first row is clicked only once the period list is enabled.
        phone.waitUntil(() -> phone.find("period_list").isEnabled());
        shadowOf((ListView) phone.find("period_list")).performItemClick(0);
        phone.settle();

        phone.act("tap work_btn");
        phone.settle();
        phone.act("tap add_workday_period_btn");
        phone.settle();
        // The add button's dialog is confirmed as offered, which should give one workday period
        // and none for the weekend.
        phone.act("tap Confirm");
        phone.settle();
        assertEquals(1, ((ListView) phone.find("workday_period_list")).getAdapter().getCount());
        assertEquals(0, ((ListView) phone.find("weekend_period_list")).getAdapter().getCount());
        phone.act("tap period_setting_save");
        phone.settle();
        PeriodListAdapter days = (PeriodListAdapter) ((ListView) phone.find("period_list")).getAdapter();
        // Waits on row 4, the last workday row, since the saved schedule reaches the list later;
        // rows 0 to 4 must then all show the whole-day period.
        phone.waitUntil(() -> "00:00-23:59".equals(days.getPeriodText(4)));
        for (int day = 0; day < 5; day++) {
            assertEquals("00:00-23:59", days.getPeriodText(day));
        }
        // Rows 5 and 6, the weekend, must stay empty: the workday period must not spill into them.
        assertEquals("", days.getPeriodText(5));
        assertEquals("", days.getPeriodText(6));
    }
}
