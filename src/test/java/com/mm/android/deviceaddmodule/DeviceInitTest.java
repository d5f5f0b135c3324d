package com.mm.android.deviceaddmodule;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddmodule.p_errortip.ErrorTipFragment;
import com.mm.android.deviceaddmodule.p_init.InitFragment;
import com.mm.android.deviceaddmodule.p_init.SecurityCheckFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mm.android.deviceaddmodule.DeviceAddEntryTest.clickIntoAddFlow;
import static com.mm.android.deviceaddmodule.DeviceAddEntryTest.typeSerial;
import static com.mm.android.deviceaddmodule.DeviceAddEntryTest.waitForPage;
import static org.robolectric.Shadows.shadowOf;

/** A soft-AP device that is not an IoT one: the security check looks for it on the phone's network. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInitTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * The device is found on the LAN not yet initialised: the init page takes a new password (only
     * the characters a device password may hold, at least eight), the device keeps it and the add
     * goes on into the add flow; found again later, it is initialised and logs in instead.
     */
    @Test
    public void uninitialisedDeviceGetsItsPassword() throws Exception {
        DEVICE_NET_INFO_EX device = new DEVICE_NET_INFO_EX();
        device.byInitStatus = 1;
        "4P0QRS0001112".getChars(0, 13, device.szSerialNo, 0);
        "3c:ef:8c:00:11:22".getChars(0, 17, device.szMac, 0);
        INetSDK.addLanDevice(device);

        DeviceAddActivity page = typeSerial("4p0qrs0001112");
        waitForPage(page, InitFragment.class);

        EditText password = page.findViewById(R.id.et_pwd_new);
        TextView init = page.findViewById(R.id.tv_init);
        password.setText("Abc 1234");
        assertEquals("Abc1234", password.getText().toString());
        assertFalse(init.isEnabled());
        password.setText("Abc 12345");
        assertTrue(init.isEnabled());
        clickIntoAddFlow(page, init);
        assertEquals("Abc12345", INetSDK.lanDevicePassword("3c:ef:8c:00:11:22"));
        assertTrue(com.mm.android.deviceaddmodule.helper.DeviceAddHelper.devLoginPassed);

        // Added again, the device is found initialised: it logs in (its security code first).
        DeviceAddActivity again = typeSerial("4p0qrs0001112");
        waitForPage(again, com.mm.android.deviceaddmodule.p_devlogin.DevSecCodeFragment.class);
    }

    /** A device that does not answer on the LAN: when the countdown runs out the add fails with the error tip. */
    @Test
    public void deviceNotOnTheNetworkTimesOut() throws Exception {
        DeviceAddActivity page = typeSerial("3r0stu0002223");
        waitForPage(page, SecurityCheckFragment.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container) instanceof SecurityCheckFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.device_add_container) instanceof ErrorTipFragment);
    }
}
