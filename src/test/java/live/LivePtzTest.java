package live;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The live page's PTZ: the grid's PTZ cell opens the rudder over the player, and a finger dragged on it turns the camera. */
@RunWith(RobolectricTestRunner.class)
public class LivePtzTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** The grid's PTZ cell opens the rudder over the player; a finger dragged on it to the left turns the camera left until lifted. */
    @Test
    public void ptzCellOpensTheRudderWhichTurnsTheCamera() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        assertNull(phone.find("mutil_ptz_container"));
        phone.act("tap biz_media_preview_element_id_toolbar_sort_ptz");
        phone.settle();
        View panel = phone.find("mutil_ptz_container");
        assertNotNull(panel);
        assertTrue(phone.find("biz_media_preview_element_id_toolbar_sort_ptz").isSelected());

        // what the camera hears, in turn, while the finger moves and once it is lifted
        List<JsonElement> heard = new CopyOnWriteArrayList<>();
        Thread camera = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                JsonElement call = CloudServer.takeServiceCall("6J0ABC1234567", "PtzMoveEight");
                if (call != null) {
                    heard.add(call);
                }
                Thread.yield();
            }
        });
        camera.start();
        try {
            phone.act("drag mutil_ptz_container left");
            phone.waitUntil(() -> heard.size() >= 2);
        } finally {
            camera.interrupt();
        }
        assertEquals(2, heard.size());
        assertEquals("-0.625", heard.get(0).getAsJsonObject().get("horizontal").getAsString());
        assertEquals(30000, heard.get(0).getAsJsonObject().get("duration").getAsInt());
        assertEquals(0, heard.get(1).getAsJsonObject().get("duration").getAsInt());

        phone.act("tap biz_media_preview_element_id_toolbar_sort_ptz");
        phone.settle();
        assertFalse(panel.isShown());
    }

    /** Turned to landscape, the PTZ button opens the landscape rudder, which turns the camera too. */
    @Test
    public void landscapeRudderTurnsTheCamera() throws Exception {
        PhoneSession phone = LiveControlsTest.openLivePage();
        phone.act("tap iv_full");
        phone.settle();
        phone.act("rotate");
        phone.settle();
        phone.act("tap iv_ptz_land");
        phone.settle();
        ViewGroup container = (ViewGroup) phone.find("live_land_rudder_container");
        assertTrue(container.isShown());

        View rudder = container.getChildAt(0);
        rudder.layout(0, 0, 200, 200);
        long now = SystemClock.uptimeMillis();
        rudder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        phone.act("wait 500");
        phone.settle();
        JsonElement move = called(phone, "PtzMoveEight");
        assertNotNull(move);
        assertEquals("0.625", move.getAsJsonObject().get("vertical").getAsString());
        rudder.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 100, 10, 0));
        // lifted, the camera stops
        assertEquals(0, called(phone, "PtzMoveEight").getAsJsonObject().get("duration").getAsInt());
    }

    /** The camera's last call of the service, taken once the cloud has heard it (it goes out over the network). */
    private static JsonElement called(PhoneSession phone, String service) throws Exception {
        JsonElement[] call = new JsonElement[1];
        phone.waitUntil(() -> (call[0] = CloudServer.takeServiceCall("6J0ABC1234567", service)) != null);
        return call[0];
    }
}
