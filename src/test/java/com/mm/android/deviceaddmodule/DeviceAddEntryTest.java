package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.CloudServer;
import keys.IntentKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's add button: its menu's manual add opens the add flow's host page, found through
 * the add module's provider by router path.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddEntryTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void homeAddButtonOpensTheAddPage() throws Exception {
        HomeDeviceListTest.logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int addButton = com.mm.android.devicehomemodule.R.id.add_device_image;
        long end = System.currentTimeMillis() + 20000;
        while (main.findViewById(addButton) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        main.findViewById(addButton).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(com.mm.android.devicehomemodule.R.id.manual_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceAddActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("device_add_is_sacn", true));
        assertEquals(null, opened.getStringExtra(IntentKeys.FROM_PAGE));
        DeviceAddActivity page = Robolectric.buildActivity(DeviceAddActivity.class, opened).setup().get();
        assertNotNull(page.findViewById(R.id.device_add_container));
    }
}
