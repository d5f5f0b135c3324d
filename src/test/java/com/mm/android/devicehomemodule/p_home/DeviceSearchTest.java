/*
 * Checks the device search page two ways against one cloud server that the class starts once and
 * stops after both tests. The first test drives the app through PhoneSession's text actions: it
 * taps, types, presses enter and looks views up by id or text. The second test builds the
 * activities itself with Robolectric and pumps the main looper by hand. Both read the
 * HomeDeviceRepository singleton's device list and refresh flag, and search only once that list
 * has settled.
 */
package com.mm.android.devicehomemodule.p_home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicehomemodule.R;
import com.mm.android.ims.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.home.HomeDeviceRepository;
import cloudserver.CloudServer;
import task.TaskRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's search: its search icon opens the device search page, which lists the account's
 * devices whose names hold the words typed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        // The home tab's own list load may still be on its way: it would land in the next test's start.
        TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    @Test
    public void searchFromTheHomeTabFindsADeviceByName() throws Exception {
        driver.PhoneSession phone = driver.PhoneSession.logInDemo();
        phone.waitForHomeCard("Living room");
        // Searching while the home list is still refreshing could run against a partial list and
        // miss "Living room".
        phone.waitUntil(() -> !HomeDeviceRepository.INSTANCE.isRefreshing());
        phone.act("tap search_image");
        phone.settle();
        // The tap opens the search page, so it must be the top activity.
        assertEquals(DeviceSearchActivity.class, phone.top().getClass());
        phone.act("type search_textview living");
        phone.act("enter search_textview");
        phone.settle();
        // the found device's row shows on the page
        assertNotNull(phone.find("Living room"));
        phone.act("type search_textview kitchen");
        phone.act("enter search_textview");
        phone.settle();
        assertNull(phone.find("Living room"));
        assertNotNull(phone.find("device_list_no_device_find"));
    }

    /** A found camera's row opens its one channel for live view, through the home page API. */
    @Test
    public void tappingAFoundCameraOpensItsChannel() throws Exception {
        HomeDeviceListTest.logIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // Polls until at least two devices are loaded, no refresh is running and the search icon
        // exists, or 20 seconds pass. Each round idles the main looper and then sleeps 20 ms so
        // background loads can progress.
        while ((HomeDeviceRepository.INSTANCE.getDeviceLites().size() < 2 || HomeDeviceRepository.INSTANCE.isRefreshing()
                || main.findViewById(R.id.search_image) == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        main.findViewById(R.id.search_image).performClick();
        // Robolectric only records the intent a click starts, so the search page is built here
        // from that recorded intent.
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText input = search.findViewById(R.id.search_textview);
        input.setText("living");
        // Sends the keyboard's search action, the same path as pressing enter in the first test.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(R.id.device_search_recyclerview);
        assertEquals(Collections.singletonList("Living room"), rows(list));

        // Past the tap guard, whose last tap time outlives each test's clock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        list.getChildAt(0).performClick();
        end = System.currentTimeMillis() + 20000;
        String live = null;
        // getNextStartedActivity hands over each recorded intent once. The loop keeps polling
        // until one carries a CHANNEL_UUID extra or 20 seconds pass.
        while (live == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            android.content.Intent next = shadowOf(search).getNextStartedActivity();
            live = next == null ? null : next.getStringExtra("CHANNEL_UUID");
        }
        // The expected id comes from the same helper, using the camera's serial and channel "0".
        assertEquals(com.lc.device.helper.BasicDeviceHelper.getChannelUUID("", "6J0ABC1234567", "0"), live);
    }

    private static List<String> rows(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView has no children. A fixed 1080×1920
        // size makes it bind the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row view is read as a TextView, and its shown text is the device name.
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }
}
