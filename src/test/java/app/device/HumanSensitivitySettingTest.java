package app.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.unifiedapimodule.entity.device.things.DevHumanSensitivityInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/**
 * The human detection sensitivity setting, as its page reads and saves it through the settings
 * model (DeviceManagerModel) and the device module's SaaS provider: the cloud keeps the gear, a saved
 * gear reads back, and a gear outside the device's range is refused and leaves the kept one.
 */
@RunWith(RobolectricTestRunner.class)
public class HumanSensitivitySettingTest {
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

    interface Call {
        void run(Handler handler);
    }

    /** Runs the model call and waits for the one message its handler gets. */
    private static Message await(Call call) throws Exception {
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
