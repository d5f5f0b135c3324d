package app.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.unifiedapimodule.entity.device.SensitivityInfo;
import com.mm.android.unifiedapimodule.entity.device.things.DevHumanSensitivityInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/**
 * The detection sensitivity settings, as their pages read and save them through the settings model
 * (DeviceManagerModel) and the device module's SaaS provider: the cloud keeps the gear, a saved gear
 * reads back, and a gear the device cannot take is refused and leaves the kept one.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectionSensitivitySettingsTest {
    private static final String DEVICE = "6J0ABC1234567";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void savedGearReadsBackAndOutOfRangeGearIsRefused() throws Exception {
        HomeDeviceListTest.logIn();
        DeviceManagerModel model = new DeviceManagerModel();

        Message loaded = await(handler -> model.setTagName(DEVICE, "0", handler));
        DevHumanSensitivityInfo info = (DevHumanSensitivityInfo) loaded.obj;
        assertEquals(3, info.getSensitivityInt());
        assertEquals(5, info.getMaxGear());

        assertEquals(1, await(handler -> model.setHumanDetectionSensitivity(DEVICE, "0", 5, handler)).what);
        assertEquals(5, ((DevHumanSensitivityInfo) await(handler -> model.setTagName(DEVICE, "0", handler)).obj).getSensitivityInt());

        assertEquals(2, await(handler -> model.setHumanDetectionSensitivity(DEVICE, "0", 9, handler)).what);
        assertEquals(5, ((DevHumanSensitivityInfo) await(handler -> model.setTagName(DEVICE, "0", handler)).obj).getSensitivityInt());
    }

    /** The detection sensitivity page's gear of one kind, in the argument order its presenter uses. */
    @Test
    public void commonSensitivityGearIsKeptPerKind() throws Exception {
        HomeDeviceListTest.logIn();
        DeviceManagerModel model = new DeviceManagerModel();

        assertEquals("", ((SensitivityInfo) await(handler -> model.setFaceGroup(DEVICE, "crSens", "0", handler)).obj).gear);
        assertEquals(1, await(handler -> model.setCredentials(DEVICE, "crSens", "0", "4", handler)).what);
        assertEquals("4", ((SensitivityInfo) await(handler -> model.setFaceGroup(DEVICE, "crSens", "0", handler)).obj).gear);
        assertEquals("", ((SensitivityInfo) await(handler -> model.setFaceGroup(DEVICE, "clSens", "0", handler)).obj).gear);

        assertEquals(2, await(handler -> model.setCredentials(DEVICE, "crSens", "0", "high", handler)).what);
        assertEquals("4", ((SensitivityInfo) await(handler -> model.setFaceGroup(DEVICE, "crSens", "0", handler)).obj).gear);
    }

    public interface Call {
        void run(Handler handler);
    }

    /** Runs the model call and waits for the one message its handler gets. */
    public static Message await(Call call) throws Exception {
        Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };
        call.run(handler);
        long end = System.currentTimeMillis() + 15000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got[0];
    }
}
