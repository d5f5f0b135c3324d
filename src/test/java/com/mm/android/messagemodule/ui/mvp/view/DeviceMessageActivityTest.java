/*
 * Checks two message-switch pages against the cloud after the demo account logs in. The family
 * page's first row must show "My home" with its switch on. A tap must turn the switch off, and a
 * freshly built page must read it back as off. The shared-device page's switch must load as on;
 * after a tap, the message service itself must report it off. Every wait goes through waitFor,
 * which runs the main looper until a condition holds and fails the test after 15 seconds.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.messagemodule.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.alarm3.ApiService;
import cloudserver.CloudServer;
import push.PushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The family message switches page, after the demo account logs in: it lists the account's
 * families with their push switch from the cloud, and a tap turns a family's switch off there,
 * so the page opened again shows it off; the shared devices' message switch likewise.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMessageActivityTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void familySwitchIsListedAndTurnedOff() throws Exception {
        HomeDeviceListTest.logIn();
        DeviceMessageActivity page = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_family);
        // Rows appear only after the cloud's answer lands and the list is laid out; row does both
        // checks on each poll.
        waitFor(() -> row(list) != null);
        assertEquals("My home", ((TextView) row(list).findViewById(R.id.tv_family_name)).getText().toString());
        View icon = row(list).findViewById(R.id.iv_family_switch_icon);
        // A selected icon means the family's push switch is on in the cloud.
        assertTrue(icon.isSelected());

        icon.performClick();
        waitFor(() -> !row(list).findViewById(R.id.iv_family_switch_icon).isSelected());

        // A second page loads from the cloud again, so the switch being off here shows the tap was
        // stored there, not only in the first page's view.
        DeviceMessageActivity again = Robolectric.buildActivity(DeviceMessageActivity.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.rv_family);
        waitFor(() -> row(list2) != null);
        assertFalse(row(list2).findViewById(R.id.iv_family_switch_icon).isSelected());
    }

    /** The shared devices' message switch: on from the cloud, and off there after a tap. */
    @Test
    public void sharedDeviceSwitchIsReadAndTurnedOff() throws Exception {
        HomeDeviceListTest.logIn();
        SharedDeviceMessageActivity page = Robolectric.buildActivity(SharedDeviceMessageActivity.class).setup().get();
        View icon = page.findViewById(R.id.iv_switch_icon);
        // The icon starts unselected until the cloud's answer lands.
        waitFor(icon::isSelected);

        icon.performClick();
        waitFor(() -> !icon.isSelected());

        // Asks the message service directly for the account's switches under this phone's push id;
        // "0" is the off value the tap should have stored.
        assertEquals("0", ApiService.getMessageService().getUserSwitch(PushManager.getInstance().getPushId(page), null).shareSwitch);
    }

    /**
     * Lays the list out at a fixed 1080×1920 so the RecyclerView binds its rows. It returns null
     * while no row exists, which lets callers poll on it.
     */
    private static View row(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount() > 0 ? list.getChildAt(0) : null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails here instead of letting the test
        // continue on stale views.
        assertTrue(done.getAsBoolean());
    }
}
