/*
 * Drives the Bluetooth lock's dispatch actions against simulated nearby locks and checks what each
 * lock ends up holding. Every test first calls main(), which logs in and stores the main window in
 * a static field; dispatch() then builds a scheme URI for a "bluetooth/" action, runs it through
 * ActionHelper on that window, and idles the main looper. connect() and send() wrap the connect
 * and bind actions and wait on the looper's clock for their effect. After each test a reset is
 * dispatched, every simulated lock is switched off and the home device list task is cancelled,
 * while one cloud server serves the whole class.
 */
package ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.lc.lib.dispatch.callback.Callback;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.blelockmodule.lcble.entity.BluetoothResult;
import com.mm.android.ims.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import app.dispatch2.DispatchConfig;
import bleclient.PlayReportHelper;
import bledevice.NearbyBleLocks;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bluetooth lock's actions as its React Native page dispatches them from the main window, on a
 * lock in range: the first login binds the lock and hands back its token, a thing-model message
 * reaches the lock only under the session the token proves, and a reset drops the connection; the
 * page also asks whether Bluetooth is on and opens the system's Bluetooth settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockProtocolsTest {

    private static final String PRODUCT = "PLOCK01";

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void switchOff() {
        // Resets before the locks go off so no session carries into the next test; this uses the
        // window the last test's main() stored, with no callback.
        dispatch(null, "reset", "");
        NearbyBleLocks.switchAllOff();
        // Cancels the paged home device list task by name so it does not keep running into the
        // next test.
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /**
     * Written by main() and read by dispatch(), so main() must run in a test before any action is
     * dispatched.
     */
    private static Activity main;

    /**
     * Logs in before building the window, because the window is built on the logged-in account;
     * setup() takes it through its lifecycle to a resumed state.
     */
    private static Activity main() throws Exception {
        HomeDeviceListTest.logIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private static void dispatch(Callback<Object> callback, String method, String query) {
        // For method "connect" the URI is the configured scheme followed by "bluetooth/connect?"
        // and the query, so every action shares one scheme and prefix.
        ActionHelper.execute(main, DispatchConfig.getInstance().getSchemeConfig().getScheme() + "bluetooth/" + method
                + "?" + query, callback);
        // Runs the tasks queued on the main looper so callbacks posted there have fired before
        // dispatch() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in to the lock by the page's connect action; the result handed back. */
    private static BluetoothResult connect(NearbyBleLocks.Lock lock, String token) {
        // Either callback fills the holder, so a non-null value means an answer came back; a
        // failure stores its code, a String, and the cast at the end then throws.
        AtomicReference<Object> result = new AtomicReference<>();
        dispatch(new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                result.set(o);
            }

            @Override
            public void onFail(String code, String msg) {
                result.set(code);
            }
        }, "connect", "productId=" + PRODUCT + "&deviceId=" + lock.serial + "&bleName=LC-LOCK&type=0&token="
                + Uri.encode(token));
        // Stops at the first answer; otherwise gives up after 20 rounds of 100 ms, that is 2 s of
        // looper time, and returns null.
        for (int i = 0; i < 20 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return (BluetoothResult) result.get();
    }

    private static void send(NearbyBleLocks.Lock lock, String model) {
        // Bind sends no answer, so the fixed 200 ms of looper time that follows is the only wait
        // before the lock's properties are read.
        dispatch(null, "bind", "productId=" + PRODUCT + "&deviceId=" + lock.serial + "&modelInfo=" + Uri.encode(model));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void aLockBoundOnceLogsInAgainWithItsTokenAndTakesMessages() throws Exception {
        main();
        NearbyBleLocks.Lock lock = NearbyBleLocks.switchOn(PRODUCT, "9F0BLE123456789", "LC-LOCK 9F0B");
        BluetoothResult bound = connect(lock, "");
        assertNotNull(bound);
        assertEquals("success", bound.result);
        assertEquals(lock.serial, bound.deviceId);
        send(lock, "{\"autoLock\":1,\"volume\":2}");
        assertEquals(2, lock.properties().getInt("volume"));

        dispatch(null, "reset", "");
        // The test expects the client to report status 0 for the lock's MAC once the reset has
        // run.
        assertEquals(0, PlayReportHelper.getClient().getConnectStatus(lock.mac));

        BluetoothResult again = connect(lock, bound.token);
        assertEquals("success", again.result);
        // A second login with the stored token must hand back that same token.
        assertEquals(bound.token, again.token);
        send(lock, "{\"volume\":0}");
        assertEquals(0, lock.properties().getInt("volume"));
        // autoLock keeps the 1 from the first message while volume took the new 0, so each message
        // changes only the properties it names.
        assertEquals(1, lock.properties().getInt("autoLock"));
    }

    @Test
    public void thePageAsksWhetherBluetoothIsOnAndOpensItsSettings() throws Exception {
        main();
        AtomicReference<Object> answer = new AtomicReference<>();
        Callback<Object> keep = new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                answer.set(o);
            }

            @Override
            public void onFail(String code, String msg) {
            }
        };
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        dispatch(keep, "isOpen", "productId=" + PRODUCT);
        assertEquals("{\"enable\":false}", storage.JsonUtils.toJson(answer.get()));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        dispatch(keep, "isOpen", "productId=" + PRODUCT);
        assertEquals("{\"enable\":true}", storage.JsonUtils.toJson(answer.get()));

        // Each call takes one recorded start, so the loop empties the starts the window made
        // earlier; the next one read is then the settings screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        dispatch(null, "openSettings", "action=" + Settings.ACTION_BLUETOOTH_SETTINGS);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aTokenTheLockDidNotGiveOpensNoSession() throws Exception {
        main();
        NearbyBleLocks.Lock lock = NearbyBleLocks.switchOn(PRODUCT, "9F0BLE987654321", "LC-LOCK 9F0B");
        String token = connect(lock, "").token;
        dispatch(null, "reset", "");
        String other = android.util.Base64.encodeToString(new byte[16], android.util.Base64.NO_WRAP);
        // The test rests on this token differing from the one the lock handed out.
        assertFalse(other.equals(token));
        connect(lock, other);
        send(lock, "{\"volume\":3}");
        // With no session opened, the message never reached the lock, so volume was never set.
        assertFalse(lock.properties().has("volume"));
    }
}
