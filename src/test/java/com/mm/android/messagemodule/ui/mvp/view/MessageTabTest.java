package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lc.device.cache.DeviceLitesMemoryCache;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.messagemodule.R;
import com.mm.lc.media.message.LCMediaMessageActivity;
import com.mm.lc.media.message.MessagePageTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.channel.cache.ChannelCache;
import app.mediaprovider.MediaProviders;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main window's message tab, after the demo account logs in: a tap on the tab shows each
 * channel's newest alarm with its unread count from the cloud, and a row opens that channel's
 * message page on the day of its newest alarm.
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
        // The home tab lists the account's devices first, then caches their channels (the message page reads its channel there).
        long end = System.currentTimeMillis() + 20000;
        while ((DeviceLitesMemoryCache.INSTANCE.getDeviceLites(-1L).isEmpty() || ChannelCache.INSTANCE.getChannel("_6J0ABC1234567_0") == null)
                && System.currentTimeMillis() < end) {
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
        // the message page is opened by the media provider, which keeps the first test's application
        MediaProviders.getMediaAggProvider().init(RuntimeEnvironment.getApplication());
        first.itemView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LCMediaMessageActivity.class.getName(), opened.getComponent().getClassName());
        // the channel's page, on the day of its newest alarm (5004, 14 Dec): that day's three alarms
        Activity messages = Robolectric.buildActivity(LCMediaMessageActivity.class, opened).setup().get();
        assertEquals(java.util.Arrays.asList(5004L, 5003L, 5001L), MessagePageTest.listed(messages, 3));
    }
}
