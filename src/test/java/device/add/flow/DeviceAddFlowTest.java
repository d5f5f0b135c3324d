/*
 * Calls DeviceAddFlow twice on one activity, first from the activity with an empty serial, then
 * from a fragment with a serial and the scan flag set. After each call it reads the
 * IotDeviceAddState singleton and StartActivity's scan flag. Since that state is shared, the
 * second set of assertions also shows it was overwritten by the second call.
 */
package device.add.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.calvarex.IotDeviceAddState;

import com.mm.android.iotdeviceadd.IotDeviceAddInfo;
import com.mm.android.iotdeviceadd.module.StartActivity;
import com.mm.android.unifiedapimodule.entity.device.deviceadd.DeviceAddInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The add flow hands the device to the IoT host page: the product and serial go into the add
 * state, a device without a serial has its serial-gated reports off, a scan add is marked as one,
 * and the IoT host page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddFlowTest {

    @Test
    public void addHandsTheDeviceToTheIotHostPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceAddInfo device = new DeviceAddInfo();
        device.setProductId("P100");
        // An empty serial is what turns the serial-gated reports off, seen as getSnVisible() being
        // false.
        device.setDeviceSn("");
        device.setSc("SC1234");

        DeviceAddFlow.startDeviceAddFromActivity(device, activity);

        IotDeviceAddInfo added = IotDeviceAddState.INSTANCE.getDeviceAddInfo();
        assertEquals("P100", added.getPid());
        assertEquals("SC1234", added.getDeviceScCode());
        assertFalse(added.getSnVisible());
        assertFalse(IotDeviceAddState.INSTANCE.isSelfUnbind());
        // The activity entry point passes no scan flag, so the add is not marked as a scan.
        assertFalse(StartActivity.Companion.isFromScan());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        // The same DeviceAddInfo is reused; only its serial changes between the two calls.
        device.setDeviceSn("6J0ABC1234567");
        DeviceAddFlow.startDeviceAddFromFragment(device, hostFragment(activity), true);

        added = IotDeviceAddState.INSTANCE.getDeviceAddInfo();
        assertEquals("6J0ABC1234567", added.getSn());
        assertTrue(added.getSnVisible());
        assertTrue(StartActivity.Companion.isFromScan());
    }

    /**
     * A bare fragment added by tag with no container, committed with commitNow so it is attached
     * to the activity before the flow uses it.
     */
    private static androidx.fragment.app.Fragment hostFragment(FragmentActivity activity) {
        androidx.fragment.app.Fragment fragment = new androidx.fragment.app.Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }
}
