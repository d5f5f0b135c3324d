package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.messagemodule.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.host.AnalyticsReporter;
import cloudserver.CloudServer;

/**
 * The recorder's Gate card shows its channel's newest alarm, a low battery; a tap on it opens the alarm's page,
 * which lists the channel's alarms from that one on, as the cloud keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPeripheralMessageActivityTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** Each test's clock starts again, but the tap guards keep the last tap of the process. */
    @Before
    @After
    public void forgetTheLastTap() throws Exception {
        driver.PhoneSession.forgetTheLastTap();
    }

    @Test
    public void aCardsBatteryAlarmOpensTheDevicesBatteryAlarms() throws Exception {
        Activity main = mainWindowWithAlarmLines();
        View line = waitForAlarmLine(main, "Battery low");
        assertNotNull(line);
        line.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmPeripheralMessageActivity.class.getName(), opened.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(AlarmPeripheralMessageActivity.class, opened).setup().get();
        ListView alarms = page.findViewById(R.id.linkage_camera_list);
        long end = System.currentTimeMillis() + 10000;
        while ((alarms.getAdapter() == null || alarms.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, alarms.getAdapter().getCount());
        View row = alarms.getAdapter().getView(0, null, alarms);
        assertEquals("Gate", ((TextView) row.findViewById(R.id.linkage_item_name)).getText().toString());
        assertEquals("2026-12-14 20:10:00", ((TextView) row.findViewById(R.id.linkage_item_time)).getText().toString());
    }

    /** Logs in and opens the main window with large cards and their alarm lines, as the home display settings set them. */
    public static Activity mainWindowWithAlarmLines() throws Exception {
        HomeDeviceListTest.logIn();
        // (an earlier test may have changed the display settings)
        AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        AnalyticsReporter.instance().setMessageVisible(true);
        return Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
    }

    /** The card's alarm line whose text ends with the title, once the main window's list shows it (null after 20 s). */
    public static View waitForAlarmLine(Activity main, String title) throws Exception {
        View line = null;
        long end = System.currentTimeMillis() + 20000;
        while (line == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            RecyclerView list = main.findViewById(com.lc.lib.R.id.device_list);
            if (list != null) {
                line = alarmLine(list, title);
            }
        }
        return line;
    }

    /** The shown alarm line of a card in the list whose text ends with the title. */
    private static View alarmLine(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View layout = list.getChildAt(i).findViewById(com.lc.lib.R.id.text_msg_layout);
            TextView text = list.getChildAt(i).findViewById(com.lc.lib.R.id.text_msg_tv);
            if (layout != null && layout.getVisibility() == View.VISIBLE && text != null && text.getText().toString().endsWith(title)) {
                return layout;
            }
        }
        return null;
    }
}
