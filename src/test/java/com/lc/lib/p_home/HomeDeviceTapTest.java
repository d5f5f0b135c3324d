/*
 * Drives the main window's home tab under Robolectric against the local cloud server and checks
 * where three taps lead: a recorder's title arrow, a catalog row in the gathered mode, and a
 * card's alarm line. Each test logs the demo account in and picks the home display mode through
 * AnalyticsReporter. It then polls the main looper until the wanted view appears, and lays the
 * list out at a fixed size before searching it. The cloud server runs once for the class, while
 * the list load is cancelled and the last tap forgotten around every test, so one test's pending
 * work and tap history do not reach the next.
 */
package com.lc.lib.p_home;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.lib.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the main window's home tab a recorder's title row leads to its settings page (a camera card's
 * tap: LivePreviewPageTest); in the gathered mode a catalog's row opens the list of that catalog's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDeviceTapTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        // Started once for the whole class; logIn points the app at it through
        // CloudServer.hostPort().
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** Each test's clock starts again, but the tap guards keep the last tap of the process. */
    @org.junit.Before
    @org.junit.After
    public void forgetTheLastTap() throws Exception {
        driver.PhoneSession.forgetTheLastTap();
    }

    @Test
    public void aRecordersTitleArrowOpensItsSettingsPage() throws Exception {
        // Logging in comes first because logIn waits until credentials are stored, and only then
        // is the main window built.
        HomeDeviceListTest.logIn();
        // The large-card mode is set before the main window is built; the setting outlives a test,
        // so an earlier test may have left another mode.
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        View title = null;
        long end = System.currentTimeMillis() + 20000;
        // Polls for at most 20 s of wall time: idle() runs what is queued on the main looper, and
        // the 20 ms sleep gives the list load's other threads time to post their results.
        while (title == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // The list can be null until the home page has inflated, so each round looks it up
            // again.
            RecyclerView list = main.findViewById(R.id.device_list);
            if (list != null) {
                title = titleNamed(list, "Front door");
            }
        }
        assertNotNull(title);
        // Ten minutes on the Robolectric clock put the tap well apart from any earlier tap the tap
        // guards remember.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // The target is the img_next arrow inside the title row, not the row itself; one idle()
        // later the started activity must already be queued.
        title.findViewById(R.id.img_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // The settings page must be DeviceSettingActivity for the device whose title reads Front
        // door, identified by its device_id extra.
        assertEquals(com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7K0DEF7654321", next.getStringExtra("device_id"));
    }

    @Test
    public void aCatalogRowOfTheGatheredModeOpensItsDeviceList() throws Exception {
        HomeDeviceListTest.logIn();
        // In the gathered mode the list shows catalog rows, each titled in gather_title, instead
        // of device cards.
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.GATHER_DEVICE.getDeviceModeType());
        Activity main = Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup().get();
        TextView recorders = null;
        long end = System.currentTimeMillis() + 20000;
        while (recorders == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            RecyclerView list = main.findViewById(R.id.device_list);
            if (list != null) {
                // Same fixed 1080 by 1920 layout as titleNamed, so only rows within that height
                // are bound and searched.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView row = list.getChildAt(i).findViewById(R.id.gather_title);
                    // The title is matched as exact text, bracketed count included; if several
                    // rows matched, the last one would be kept.
                    if (row != null && "NVR (1)".contentEquals(row.getText())) {
                        recorders = row;
                    }
                }
            }
        }
        assertNotNull(recorders);
        // Drains the queue of started intents so that the next one read after the tap is the tap's
        // own.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the pages the main window opened before the tap
        }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        recorders.performClick();
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // The tap's intent is replayed into its own GatherListActivity; its adapter must hold
        // exactly one entry, the recorder with the same device id the settings test expects.
        Activity gathered = Robolectric.buildActivity(com.lc.lib.p_home.gatherlist.GatherListActivity.class, next).setup().get();
        RecyclerView devices = gathered.findViewById(R.id.device_list);
        assertEquals(1, devices.getAdapter().getItemCount());
        assertEquals("7K0DEF7654321", ((com.lc.lib.template.ext.ParentItemEntity) ((com.lc.lib.adpater.home.HomeListItemAdapter) devices.getAdapter()).getItem(0)).getDeviceId());
    }

    /** The recorder's Garden card shows its channel's newest alarm (a motion); a tap on that line opens the channel's live view. */
    @Test
    public void aCardsAlarmLineOpensItsChannelsLiveView() throws Exception {
        // Mode and message visibility are set before logInDemo, which leads on to the main window
        // that the next line waits for.
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        app.host.AnalyticsReporter.instance().setMessageVisible(true);
        driver.PhoneSession phone = driver.PhoneSession.logInDemo();
        phone.waitUntil(() -> phone.top() instanceof com.mm.android.ims.MainActivity);
        // The alarm line is found by its shown text through the message module test's helper,
        // which also waits for it.
        View line = com.mm.android.messagemodule.ui.mvp.view.AlarmPeripheralMessageActivityTest.waitForAlarmLine(phone.top(), "12-14  motion");
        assertNotNull(line);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        line.performClick();
        phone.waitUntil(() -> phone.top() instanceof com.mm.lc.media.preview.LCMediaPreviewActivity);
        // The text of phone.opened is the failure message, showing which pages opened when the top
        // page is not the live view.
        assertEquals(phone.opened.toString(), com.mm.lc.media.preview.LCMediaPreviewActivity.class, phone.top().getClass());
        // The live view must be for channel 1 of the recorder, the channel whose card carries the
        // alarm line.
        assertEquals(com.lc.device.helper.BasicDeviceHelper.getChannelUUID("", "7K0DEF7654321", "1"),
                phone.top().getIntent().getStringExtra("CHANNEL_UUID"));
    }

    /** The title row (device name, share state, the arrow to the device's page) of the named device. */
    private static View titleNamed(RecyclerView list, String name) {
        // RecyclerView only binds rows that fit its height, so this explicit 1080 by 1920 measure
        // and layout decide which rows exist to be searched; a title lower than 1920 px is not
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Breadth-first walk from the list: a DeviceItemTitle is checked by its device_name text
        // and not descended into, other view groups queue their children, and the first match
        // wins.
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(list);
        while (!todo.isEmpty()) {
            View view = todo.poll();
            if (view instanceof com.lc.lib.template.view.DeviceItemTitle) {
                TextView shown = view.findViewById(R.id.device_name);
                if (shown != null && name.contentEquals(shown.getText())) {
                    return view;
                }
            } else if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    todo.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        // Null lets the caller's loop try again after the next round of looper work.
        return null;
    }
}
