/*
 * Drives the Wi-Fi check activity in three cases: a full check through the app's menus, a check
 * whose cloud address has no listener, and a device with no network. openCheck points the host
 * environment at a chosen cloud address, runs the bridge handler and builds the activity from the
 * intent it started. waitFor polls, idling the main looper, until the fragment shown in
 * R.id.content is the expected one. One cloud server is shared by the whole class.
 */
package com.mm.lc.wificheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.lc.wificheck.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import app.bridge.OpenWifiCheckHandler;
import app.host.HostManager;
import driver.PhoneSession;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi check, as the React page's bridge opens it: from its tip page the check asks the cloud
 * for its speed test server, measures delay, download and upload against it and shows the result.
 * Without a network it waits on the connect page, which moves on to the tip page once one is back.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckTest {

    /**
     * Started once for the class; each test reaches it through CloudServer.hostPort().
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /**
     * From the Me tab's tools, the check measures against the cloud's test server, which stands for a phone's
     * Wi-Fi link: a good network, its round trip as the delay and its rate as the download and upload.
     */
    @Test
    public void theCheckMeasuresAgainstTheCloudsTestServer() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("mine_tab");
        // The taps run in this order, with a settle after each, so the next page exists before the
        // next tap looks for its view.
        for (String tap : new String[]{"mine_tab", "me_tool", "wifi_check_item", "btn_next"}) {
            phone.act("tap " + tap);
            phone.settle();
        }
        phone.waitFor("btn_ok");
        assertEquals(phone.top().getString(R.string.mine_tools_wifi_check_good), text(phone, "tv_tip"));
        // The "ms" suffix is stripped, so "12ms" becomes 12, which must lie from 1 to 100.
        int delay = Integer.parseInt(text(phone, "connect_delay").replace("ms", ""));
        assertTrue(delay + "ms", delay > 0 && delay <= 100);
        // The upload must read as a number with an optional decimal part followed by Mb/s, such as
        // "8.5Mb/s"; the actual text is the failure message.
        assertTrue(text(phone, "upload"), text(phone, "upload").matches("\\d+(\\.\\d+)?Mb/s"));
    }

    private static String text(PhoneSession phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void aCloudThatCannotBeReachedShowsTheFailedPage() throws Exception {
        // Opening and closing a socket on port 0 yields a port the system just handed out and that
        // now has no listener, so connections to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        WifiCheckActivity check = openCheck("127.0.0.1:" + closedPort);
        check.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shown(check) instanceof WifiCheckFailedFragment);
    }

    @Test
    public void withoutANetworkTheConnectPageWaitsForOne() throws Exception {
        // The current active network is kept so it can be put back later.
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivity = shadowOf(manager);
        // A Wi-Fi network that is disconnected and not available, so the check opens on its
        // connect page.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        WifiCheckActivity check = openCheck();
        assertTrue(shown(check) instanceof WifiConnectFragment);

        // The network is restored first, then the connectivity broadcast is sent for the connect
        // page to react to.
        connectivity.setActiveNetworkInfo(network);
        check.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shown(check) instanceof WifiCheckTipFragment);
    }

    private static WifiCheckActivity openCheck() {
        return openCheck(CloudServer.hostPort());
    }

    private static WifiCheckActivity openCheck(String cloud) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HostManager.Companion.getInstance().changeEnvironment(host, "Custom", cloud, 0);
        new OpenWifiCheckHandler().doExecute(host, null, null);
        // The handler only starts an intent, so the activity is built from that intent here.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        return Robolectric.buildActivity(WifiCheckActivity.class, opened).setup().get();
    }

    private static Fragment shown(WifiCheckActivity check) {
        return check.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The deadline is 30 seconds; the final assertion checks again so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
