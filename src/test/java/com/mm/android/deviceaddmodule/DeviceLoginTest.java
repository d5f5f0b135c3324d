package com.mm.android.deviceaddmodule;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmodule.p_devlogin.DevLoginFragment;
import com.mm.android.deviceaddmodule.p_devlogin.DevSecCodeFragment;
import com.mm.android.ims.MainActivity;
import com.mm.android.iotdeviceadd.module.success.IotBindSuccessActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The add page's device login, for a device that is not an IoT one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {
    private static final String SHED = "5N0MNO7778889";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    /** The device bound here leaves with its cloud: the app's device cache, which outlives the class, drops it too. */
    @AfterClass
    public static void stopCloud() {
        com.lc.device.manager.BasicInfoCacheManager.removeBasicDevice("", SHED);
        CloudServer.stop();
    }

    /**
     * From the home tab's add menu, a device that is not an IoT one is added by its typed serial:
     * with no security code typed the page asks for it, then for the device password, which the
     * device (through the cloud) checks: a wrong one keeps the page with a notice; with the right
     * one the device, on the network, is bound: the success page names it and the home list shows it.
     */
    @Test
    public void deviceLoginChecksThePasswordAndTheDeviceIsAdded() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("add_device_image");
        phone.act("tap add_device_image");
        phone.act("wait 1000");
        phone.act("tap manual_add_item");
        phone.settle();
        phone.act("type et_user_input 5n0mno7778889");
        phone.act("tap next_btn");
        phone.waitUntil(() -> page(phone) instanceof DevSecCodeFragment);
        phone.act("type et_user_input ab12cd");
        phone.act("tap next_btn");
        phone.waitUntil(() -> page(phone) instanceof DevLoginFragment);
        assertEquals("AB12CD", com.mm.android.deviceaddmodule.model.DeviceAddModel.getInstance().getDeviceAddInfo().getSc());

        phone.act("type et_device_pwd Wrong999");
        phone.act("tap tv_input_ok");
        phone.waitUntil(() -> hasDialog(phone));
        assertTrue(hasDialog(phone));
        assertTrue(page(phone) instanceof DevLoginFragment);
        phone.act("back");
        phone.settle();

        phone.act("type et_device_pwd Admin123");
        phone.act("tap tv_input_ok");
        phone.waitUntil(() -> phone.top() instanceof IotBindSuccessActivity);
        phone.waitFor("iot_bind_success_title");
        assertEquals("Shed was added", ((android.widget.TextView) phone.find("iot_bind_success_title")).getText().toString());
        assertTrue(CloudServer.deviceIds().contains(SHED));

        phone.act("tap iot_bind_success_done");
        phone.settle();
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof MainActivity);
        phone.waitForHomeCard("Shed");
        assertNotNull(phone.find("Shed"));
    }

    private static Fragment page(PhoneSession phone) {
        return phone.top() instanceof DeviceAddActivity
                ? ((DeviceAddActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.device_add_container) : null;
    }

    private static boolean hasDialog(PhoneSession phone) {
        if (!(phone.top() instanceof DeviceAddActivity)) {
            return false;
        }
        for (Fragment f : ((DeviceAddActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return true;
            }
        }
        return false;
    }

}
