/*
 * Checks that a device's alarm list can be narrowed to one alarm type. The class setup starts a
 * cloud whose data has been rewritten, and the test waits until the main window has cached the
 * channel under its new product id. It then opens the list through the app's scheme and picks the
 * day cell. It waits for the list's three rows and for the filter's entries, opens the type
 * dialog, taps "human" and confirms. The shared helpers measure views at a fixed 1080×1920 screen
 * and poll the main looper, because the list and dialog only create rows once laid out.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.messagemodule.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.dispatch2.DispatchConfig;
import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The type filter of a device's alarm list: a channel with capability refs of a device with a product
 * id offers the types of its alarms from the cloud; picking one lists only that type's alarms.
 * The living room is given a product id here, and its alarms of 14 Dec are moved to yesterday.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTypeFilterTest {

    private static final String DEVICE = "6J0ABC1234567";

    /**
     * Built from the phone's clock at run time, so the moved alarms always fall on the day before
     * the test runs, whatever day that is.
     */
    private static String yesterday() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        // The first replace moves every timestamp of the fixed day to yesterday. The second gives
        // the device's first empty productId the value "P100" ($1 keeps the matched prefix), which
        // makes the channel's key depend on that id.
        driver.ChangedCloud.start(data -> data.replace("\"2026-12-14 ", "\"" + yesterday() + " ")
                .replaceFirst("(\"deviceId\": \"" + DEVICE + "\",\\s*\"productId\": )\"\"", "$1\"P100\""));
    }

    @AfterClass
    public static void stopCloud() {
        // the living room stays cached under its product id of this class (the AI search would ask it twice)
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("P100_" + DEVICE + "_0");
        BasicInfoCacheManager.clearBasicInfo();
        CloudServer.stop();
    }

    @After
    public void cancelTheListLoad() {
        // Each test's main window starts a paged list load; cancelling it keeps its answer from
        // landing in a later test.
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void pickingATypeListsOnlyThatTypesAlarms() throws Exception {
        HomeDeviceListTest.logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 20 seconds until the main window's load has cached the channel under
        // "P100". Opening the list earlier would find no channel for that product id.
        long end = System.currentTimeMillis() + 20000;
        while (BasicInfoCacheManager.getBasicChannel("P100", DEVICE, "0") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Drains the activities the main window started while loading, so the next
        // getNextStartedActivity returns the page opened by the scheme below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The scheme link carries the product id, device id, channel 0 and a display name,
        // matching the cached channel.
        ActionHelper.execute(main, DispatchConfig.getInstance().getSchemeConfig().getScheme()
                + "alarm/subMsgListNoRecord?pid=P100&did=" + DEVICE + "&cid=0&name=Living");
        AlarmMessageActivity page = Robolectric.buildActivity(AlarmMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The date view's first child holds one cell per day; the cell before the last is clicked,
        // and the next assertion expects it to list yesterday's three alarms.
        ViewGroup cells = (ViewGroup) ((ViewGroup) page.findViewById(R.id.alarm_message_date_view)).getChildAt(0);
        cells.getChildAt(cells.getChildCount() - 2).performClick();
        assertEquals(3, listed(page, 3).size());
        end = System.currentTimeMillis() + 15000;
        // The filter's entries arrive from the cloud separately from the list, so the test waits
        // for up to 15 seconds until there are at least three: the entry skipped at the comparison
        // below plus the two types.
        while (page.filterItems.size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        page.findViewById(R.id.rl_filter_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("GridDialog")).getDialog().getWindow().getDecorView();
        RecyclerView types = dialog.findViewById(R.id.grid_dialog_list);
        // The grid's RecyclerView has no child rows until it is measured and laid out.
        layOut(dialog);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < types.getChildCount(); i++) {
            View item = types.getChildAt(i);
            offered.add(((TextView) item.findViewById(R.id.grid_item_name)).getText().toString());
            // The row is tapped while the names are being collected, so the selection is made in
            // the same pass.
            if ("human".equals(offered.get(i))) {
                item.performClick();
            }
        }
        // The first offered entry is left out; only the types after it are compared, in their
        // shown order.
        assertEquals(Arrays.asList("human", "motion"), offered.subList(1, offered.size()));
        dialog.findViewById(R.id.grid_dialog_sure).performClick();

        // After the filter, the list waits for exactly two rows, and both are the human alarms,
        // newest first.
        assertEquals(Arrays.asList(yesterday() + " 18:22:40", yesterday() + " 08:00:05"), listed(page, 2));
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The times of the alarms the shown day's list holds, once it holds that many. */
    private static List<String> listed(AlarmMessageActivity page, int count) throws Exception {
        List<String> times = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        // Keeps polling for up to 15 seconds while nothing has been collected. The loop below adds
        // times only when the list has exactly count rows. With count 3 and two rows shown, it
        // adds none and waits again. On timeout it returns an empty list, so the caller's
        // assertion fails.
        while (times.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            layOut(page.getWindow().getDecorView());
            // The pager's fragment, or its view, may not exist yet on early passes; a null list
            // just skips this pass.
            AlarmMessageFragment shown = (AlarmMessageFragment) page.pagerAdapter.getFragment();
            RecyclerView list = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.alarm_message_list);
            for (int i = 0; list != null && list.getChildCount() == count && i < count; i++) {
                times.add(((TextView) list.getChildAt(i).findViewById(R.id.alarm_message_time)).getText().toString());
            }
            Thread.sleep(20);
        }
        return times;
    }
}
