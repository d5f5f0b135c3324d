package app.init3;

import com.lc.device.cache.DeviceLitesMemoryCache;
import com.lc.device.model.DeviceLite;
import com.lc.device.model.IOrg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeDeviceRepository;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;

/**
 * The home module's start-up step (DeviceHomeInit, found through its init container) runs when the
 * main window opens after login (period 3): with the account logged in it asks for the device lites,
 * which reach the cache from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHomeInitTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void mainWindowStartLoadsTheAccountsDeviceLites() throws Exception {
        PhoneSession phone = PhoneSession.startOnTheCloud();
        // Earlier tests in the same sandbox may have filled the in-memory cache.
        DeviceLitesMemoryCache.INSTANCE.clear(IOrg.build("", -1L));
        assertEquals(0, HomeDeviceRepository.INSTANCE.getDeviceLites().size());
        assertEquals(0, ShadowLog.getLogsForTag("DeviceHome").size());
        phone.logIn("demo@example.com", "Demo1234");
        List<String> names = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (names.size() < 3 && System.currentTimeMillis() < end) {
            phone.act("wait 200");
            phone.settle();
            names.clear();
            for (DeviceLite lite : HomeDeviceRepository.INSTANCE.getDeviceLites()) {
                names.add(lite.getDeviceName());
            }
        }
        assertEquals(com.mm.android.ims.MainActivity.class, phone.top().getClass());
        assertEquals(List.of("Living room", "Front door", "Back door"), names);
        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DeviceHome")) {
            steps.add(item.msg);
        }
        // Each opening of the main window runs the step again (it is not a run-once step).
        assertEquals(List.of("DeviceHomeInit  doInit3", "DeviceHomeInit getDeviceLites"), steps.subList(0, 2));
    }
}
