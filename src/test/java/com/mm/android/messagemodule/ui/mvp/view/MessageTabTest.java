package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lc.device.cache.DeviceLitesMemoryCache;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.messagemodule.R;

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
 * The main window's message tab, after the demo account logs in: a tap on the tab shows each
 * channel's newest alarm with its unread count from the cloud, and a row opens that channel's
 * alarm list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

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
    public void theMessageTabListsTheChannelsAlarmsAndOpensOne() throws Exception {
        HomeDeviceListTest.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab lists the account's devices first.
        long end = System.currentTimeMillis() + 10000;
        while (DeviceLitesMemoryCache.INSTANCE.getDeviceLites(-1L).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TabLayout tabs = main.findViewById(com.mm.android.ims.R.id.tab_layout);
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();

        MessageCenterFragment page = (MessageCenterFragment) main.getSupportFragmentManager().findFragmentByTag("mMessageFragment");
        assertNotNull(page);
        RecyclerView list = page.requireView().findViewById(R.id.message_center_list);
        end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Three channels have alarms in the cloud's data; channel 0 of the first camera has two unread.
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        first.itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getStringExtra(AlarmMessageFragment.DEVICE_ID));
    }
}
