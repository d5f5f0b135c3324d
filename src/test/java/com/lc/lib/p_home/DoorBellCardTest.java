package com.lc.lib.p_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.R;
import com.lc.lib.template.view.SingleDoorBellLockLargeItemView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import cloudserver.CloudServer;

/**
 * The home tab (large cards, its default) shows the door bell on the door bell card, and a tap on
 * that card opens the door bell's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorBellCardTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    private static final String BELL = "8L0GHI2468024";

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
    public void doorBellCardShowsTheBellAndATapOpensIt() throws Exception {
        HomeDeviceListTest.logIn();
        // the large cards' mode, which an earlier test in this JVM may have changed
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        View row = null;
        long end = System.currentTimeMillis() + 20000;
        while (row == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            RecyclerView list = main.findViewById(R.id.device_list);
            if (list != null) {
                row = rowNamed(list, "Back door");
            }
        }
        assertNotNull(row);
        assertTrue(((ViewGroup) row).getChildAt(0) instanceof SingleDoorBellLockLargeItemView);
        row.findViewById(R.id.card_view).performClick();
        String live = null;
        for (int i = 0; i < 100 && live == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            android.content.Intent next = shadowOf(main).getNextStartedActivity();
            live = next == null ? null : next.getStringExtra("CHANNEL_UUID");
        }
        assertEquals(com.lc.device.helper.BasicDeviceHelper.getChannelUUID("", BELL, "0"), live);
    }

    private static View rowNamed(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.iot_device_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
