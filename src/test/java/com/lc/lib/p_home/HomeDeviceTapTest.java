package com.lc.lib.p_home;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.host.AccountChecker;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a camera's card in the main window's home tab goes through the click manager, which
 * opens the camera's one channel for live view.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceTapTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void tappingACameraCardOpensItsChannel() throws Exception {
        HomeDeviceListTest.logIn();
        // the large cards' mode, which an earlier test in this JVM may have changed
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        View card = null;
        long end = System.currentTimeMillis() + 20000;
        while (card == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            RecyclerView list = main.findViewById(R.id.device_list);
            if (list != null) {
                card = cardNamed(list, "Living room");
            }
        }
        assertNotNull(card);
        AccountChecker.INSTANCE.clearChannel("6J0ABC1234567", null);
        // Past the tap guards, whose last tap time outlives each test's clock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        card.performClick();
        for (int i = 0; i < 100 && "none".equals(AccountChecker.INSTANCE.resolveChannel("6J0ABC1234567", "none")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("0", AccountChecker.INSTANCE.resolveChannel("6J0ABC1234567", "none"));
    }

    private static View cardNamed(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // a camera's large card: its title row over the channel's picture
            TextView shown = list.getChildAt(i).findViewById(R.id.device_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i).findViewById(R.id.content);
            }
        }
        return null;
    }
}
