package com.mm.android.deviceaddmodule;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.calvarex.IotDeviceAddState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mm.android.deviceaddmodule.DeviceAddEntryTest.clickIntoAddFlow;
import static com.mm.android.deviceaddmodule.DeviceAddEntryTest.typeSerial;
import static com.mm.android.deviceaddmodule.DeviceAddEntryTest.waitForPage;
import static org.robolectric.Shadows.shadowOf;

/** The add page's device login, for a device that is not an IoT one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * A device that is not an IoT one logs in before the add goes on: with no security code typed
     * the page asks for it, then for the device password, which the device (through the cloud)
     * checks: a wrong one keeps the page with a notice, the right one goes on into the add flow.
     */
    @Test
    public void deviceLoginChecksThePassword() throws Exception {
        DeviceAddActivity page = typeSerial("5n0mno7778889");
        waitForPage(page, com.mm.android.deviceaddmodule.p_devlogin.DevSecCodeFragment.class);

        ((EditText) page.findViewById(R.id.et_user_input)).setText(" ab12cd ");
        page.findViewById(R.id.next_btn).performClick();
        waitForPage(page, com.mm.android.deviceaddmodule.p_devlogin.DevLoginFragment.class);
        assertEquals("AB12CD", com.mm.android.deviceaddmodule.model.DeviceAddModel.getInstance().getDeviceAddInfo().getSc());

        TextView confirm = page.findViewById(R.id.tv_input_ok);
        EditText password = page.findViewById(R.id.et_device_pwd);
        assertFalse(confirm.isEnabled());
        password.setText("Wrong999");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!hasDialog(page) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(hasDialog(page));
        assertFalse(com.mm.android.deviceaddmodule.helper.DeviceAddHelper.devLoginPassed);

        password.setText("Admin123");
        clickIntoAddFlow(page, confirm);
        assertTrue(com.mm.android.deviceaddmodule.helper.DeviceAddHelper.devLoginPassed);
        assertEquals("5N0MNO7778889", IotDeviceAddState.INSTANCE.getDeviceAddInfo().getSn());
    }

    private static boolean hasDialog(DeviceAddActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                return true;
            }
        }
        return false;
    }

}
