package com.mm.android.selronia.fragment;

import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.selronia.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main window's smart tab, after the demo account logs in: a tap on the tab shows the smart
 * page, which asks the cloud for the family's groups and, having none, says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTabTest {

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
    public void theSmartTabShowsTheFamilysGroups() throws Exception {
        HomeDeviceListTest.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(com.mm.android.ims.R.id.tab_layout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        SelroNiaFragment smart = (SelroNiaFragment) main.getSupportFragmentManager().findFragmentByTag("mSelroNiaFragment");
        assertNotNull(smart);
        View empty = smart.requireView().findViewById(R.id.selronia_empty);
        long end = System.currentTimeMillis() + 10000;
        while (empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
