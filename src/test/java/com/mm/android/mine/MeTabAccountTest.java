package com.mm.android.mine;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.lc.lib.p_home.HomeDeviceListTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.host.Analytics;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab as the main window creates it (through its route), after the demo account logs in: it
 * shows the account's e-mail with the part before the @ masked beyond its first three letters.
 * Only created and started: its first resume loads the avatar through the file manager provider,
 * which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabAccountTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void theTabShowsTheAccountsMaskedEmail() throws Exception {
        HomeDeviceListTest.logIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = Analytics.ConfigManager.get().createMineFragment();
        assertNotNull(me);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, me)
                .setMaxLifecycle(me, Lifecycle.State.STARTED)
                .commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        TextView email = me.requireView().findViewById(R.id.tv_user_email);
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals("dem****@example.com", email.getText().toString());
    }
}
