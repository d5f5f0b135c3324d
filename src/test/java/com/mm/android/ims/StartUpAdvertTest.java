package com.mm.android.ims;

import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import com.mm.android.react.ImsWebViewActivity;
import driver.PhoneSession;
import storage.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start-up advert: the main window's start fetches the cloud's start-up adverts; the next start
 * of the app shows the advert on the splash with its skip button, which goes on to the main window.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpAdvertTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void advertFetchedAtOneStartShowsAtTheNextAndItsSkipGoesOn() throws Exception {
        PhoneSession first = PhoneSession.logInDemo();
        // the ad list is fetched after the main window shows (late on a busy machine)
        first.waitUntil(() -> String.valueOf(PreferenceStore.getInstance().getString("STARTUP_ADVERTISE_LIST")).contains("Cloud storage"));
        assertEquals(MainActivity.class, first.top().getClass());
        assertTrue(PreferenceStore.getInstance().getString("STARTUP_ADVERTISE_LIST").contains("Cloud storage"));

        PhoneSession again = new PhoneSession();
        again.start();
        assertEquals(SplashActivity.class, again.top().getClass());
        assertEquals(View.VISIBLE, again.find("advert_rl").getVisibility());
        again.act("tap advert_countdown_view");
        again.act("wait 3000");
        again.settle();
        assertEquals(MainActivity.class, again.top().getClass());
    }

    @Test
    public void tappedAdvertOpensItsPageUnderItsTitle() throws Exception {
        PhoneSession first = PhoneSession.logInDemo();
        first.waitUntil(() -> String.valueOf(PreferenceStore.getInstance().getString("STARTUP_ADVERTISE_LIST")).contains("Cloud storage"));
        // the advert links to a web page
        PreferenceStore.getInstance().putString("STARTUP_ADVERTISE_LIST", PreferenceStore.getInstance().getString("STARTUP_ADVERTISE_LIST")
                .replace("\"advertUrl\":\"\"", "\"advertUrl\":\"https://www.example.com/cloud\""));

        PhoneSession again = new PhoneSession();
        again.start();
        again.act("tap iv_splash_image");
        again.settle();
        assertEquals(ImsWebViewActivity.class, again.top().getClass());
        assertEquals("Cloud storage", again.top().getIntent().getStringExtra("title"));
    }
}
