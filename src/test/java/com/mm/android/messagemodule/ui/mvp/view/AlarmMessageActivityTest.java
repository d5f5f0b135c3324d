package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.messagemodule.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.channel.cache.ChannelCache;
import app.dispatch2.DispatchConfig;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device's alarm list, opened as an alarm without a record opens it: a day of the date bar lists
 * that channel's alarms of the day from the cloud with their times, and no other device's.
 * The data file's alarms of 14 and 13 Dec are moved to yesterday and the day before, so that they
 * stand within the bar's eight days.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageActivityTest {

    private static final String DEVICE = "6J0ABC1234567";

    private static String day(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("\"2026-12-14 ", "\"" + day(1) + " ").replace("\"2026-12-13 ", "\"" + day(2) + " "));
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void aDayListsTheChannelsAlarmsWithTheirTimes() throws Exception {
        HomeDeviceListTest.logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (ChannelCache.INSTANCE.getChannel("_" + DEVICE + "_0") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ActionHelper.execute(main, DispatchConfig.getInstance().getSchemeConfig().getScheme()
                + "alarm/subMsgListNoRecord?did=" + DEVICE + "&cid=0&name=Living");
        Activity page = Robolectric.buildActivity(AlarmMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        layOut(page);

        // yesterday's tab, tapped on the page as shown: the living room's three alarms of channel 0, each with its
        // time and text (not the front door's of that day, nor today's page)
        ViewGroup cells = (ViewGroup) ((ViewGroup) page.findViewById(R.id.alarm_message_date_view)).getChildAt(0);
        cells.getChildAt(cells.getChildCount() - 2).performClick();
        assertEquals(Arrays.asList(day(1) + " 18:22:40", day(1) + " 09:15:02", day(1) + " 08:00:05"), listed(page, 3));
        RecyclerView list = shown(page).getView().findViewById(R.id.alarm_message_list);
        assertEquals("Person detected", ((TextView) list.getChildAt(0).findViewById(R.id.alarm_message_type)).getText().toString());
        // the page the edit, delete and type filter act on is the one shown
        org.junit.Assert.assertSame(shown(page), ((AlarmMessageActivity) page).pagerAdapter.getFragment());
    }

    /** The times of the alarms the shown day's list holds, once it holds that many. */
    private static List<String> listed(Activity page, int count) throws Exception {
        List<String> times = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (times.isEmpty() && System.currentTimeMillis() < end) {
            layOut(page);
            AlarmMessageFragment shown = shown(page);
            RecyclerView list = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.alarm_message_list);
            for (int i = 0; list != null && list.getChildCount() == count && i < count; i++) {
                times.add(((TextView) list.getChildAt(i).findViewById(R.id.alarm_message_time)).getText().toString());
            }
            Thread.sleep(20);
        }
        return times;
    }

    /** The day page the pager shows (the adapter's primary item). */
    private static AlarmMessageFragment shown(Activity page) {
        for (androidx.fragment.app.Fragment f : ((AlarmMessageActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmMessageFragment && f.getUserVisibleHint()) {
                return (AlarmMessageFragment) f;
            }
        }
        return null;
    }

    private static void layOut(Activity page) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
