package app.popup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.ims.MainActivity;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cloudserver.CloudServer;

/**
 * The home page's activity pop-up: after the demo account logs in, the main window's home tab fetches
 * its pop list from the cloud, and after 15 s on the page the one-button pop shows; its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePopTest {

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
    public void homePopShowsAfterTheStayAndItsButtonClosesIt() throws Exception {
        UserLoginActivity login = com.lc.lib.p_home.HomeDeviceListTest.logIn();
        Intent main = null;
        for (long end = System.currentTimeMillis() + 15000; main == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            main = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull(main);

        FragmentActivity window = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The pop list arrives from the cloud; the stay is counted from then.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(window.getSupportFragmentManager().findFragmentByTag("SingleBtnDialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        DialogFragment pop = (DialogFragment) window.getSupportFragmentManager().findFragmentByTag("SingleBtnDialog");
        assertNotNull("the home pop shows after the stay", pop);
        View title = pop.requireView().findViewById(com.lc.activities.pop.R.id.tv_title);
        assertEquals("Try cloud storage free for 7 days", ((TextView) title).getText().toString());
        TextView button = pop.requireView().findViewById(com.lc.activities.pop.R.id.tv_btn);
        assertEquals("Got it", button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(window.getSupportFragmentManager().findFragmentByTag("SingleBtnDialog"));
    }
}
