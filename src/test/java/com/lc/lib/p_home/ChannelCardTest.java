package com.lc.lib.p_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.R;
import com.lc.lib.template.view.SingleChildChannelLargeItemView;
import com.lc.lib.template.view.SingleParentChannelLargeItemView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/**
 * In large cards the recorder shows under its title a card per channel: its first channel (Gate,
 * online) on the title's card with the play button, its second (Garden, offline) on a card of its
 * own with the offline layer over the picture; neither shows the closed camera's tip, and the empty
 * list's tip does not show beside them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelCardTest {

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
    public void recorderShowsACardPerChannel() throws Exception {
        driver.PhoneSession phone = driver.PhoneSession.logInDemo();
        phone.waitForHomeCard("Garden");
        RecyclerView list = (RecyclerView) phone.find("device_list");
        View gate = card(list, SingleParentChannelLargeItemView.class, "Gate");
        View garden = card(list, SingleChildChannelLargeItemView.class, "Garden");
        assertNotNull(gate);
        assertNotNull(garden);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.play_btn).getVisibility());
        assertEquals(View.GONE, gate.findViewById(R.id.layout_offline).getVisibility());
        assertEquals(View.VISIBLE, garden.findViewById(R.id.layout_offline).getVisibility());
        assertEquals(View.GONE, garden.findViewById(R.id.play_btn).getVisibility());
        // neither channel has a closeCamera ability: no "camera closed" tip on either card
        assertEquals(View.GONE, gate.findViewById(R.id.tv_privacy_tip).getVisibility());
        assertEquals(View.GONE, garden.findViewById(R.id.tv_privacy_tip).getVisibility());
        // the list has devices: the empty list's tip does not show beside them
        assertNull(phone.find("device_tip_txt"));
    }

    /** The card of this kind in the list whose channel title reads the name. */
    private static View card(RecyclerView list, Class<?> kind, String channel) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View view = row.getChildAt(j);
                TextView name = view.findViewById(R.id.tv_channel_name);
                if (kind.isInstance(view) && name != null && channel.contentEquals(name.getText())) {
                    return view;
                }
            }
        }
        return null;
    }
}
