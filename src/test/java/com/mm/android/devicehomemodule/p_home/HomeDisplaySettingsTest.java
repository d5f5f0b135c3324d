package com.mm.android.devicehomemodule.p_home;

import android.widget.TextView;

import com.lc.lib.constract.DeviceMode;
import com.mm.android.devicehomemodule.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.host.AnalyticsReporter;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Me -> settings -> customize home opens the home display settings; the display mode picked in its
 * dialog is kept, shown on the page, and the home list takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDisplaySettingsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        // the home tab's list load may still be on its way: it would land in the next test's start
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    @Test
    public void theDisplayModePickedIsKeptAndShown() throws Exception {
        driver.PhoneSession phone = driver.PhoneSession.logInDemo();
        phone.waitForHomeCard("Living room");
        phone.act("tap mine_tab");
        phone.settle();
        phone.act("tap me_setting");
        phone.settle();
        phone.act("tap me_settings_customize_home");
        phone.settle();
        assertEquals(HomeDisplaySettingsActivity.class, phone.top().getClass());
        assertNotNull(phone.find(phone.top().getString(R.string.device_display_big_view)));
        phone.act("tap large_layout");
        phone.settle();
        phone.act("tap " + phone.top().getString(R.string.device_display_small_view));
        phone.settle();
        assertEquals(DeviceMode.SMALL_DEVICE.getDeviceModeType(), AnalyticsReporter.instance().getModeDisplay());
        assertEquals(phone.top().getString(R.string.device_display_small_view), ((TextView) phone.find("display_mode")).getText().toString());
        // Back on the home tab its list shows small cards: the large cards' title rows are gone.
        phone.act("back");
        phone.settle();
        phone.act("back");
        phone.settle();
        phone.act("tap home_tab");
        phone.settle();
        phone.waitForHomeCard("Living room");
        assertNotNull(phone.find("iot_device_name"));
        assertNull(phone.find("device_name"));
    }
}
