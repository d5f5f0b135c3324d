/*
 * Each test starts the cloud server, empties the message database and resets the session's last
 * tap, so nothing from an earlier test carries over. After each test, the device-list task is
 * cancelled and the server stopped. Both tests start from the main window's battery alarm line and
 * build the alarm page from the intent that click started. They poll its list until the row with
 * the alarm's time appears, click that row, and build the record play page from the next intent.
 * They then poll the page's state label until it shows playing from the record's start time.
 */
package com.mm.lc.media.recordplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import cloudserver.CloudServer;
import com.mm.android.messagemodule.ui.mvp.view.AlarmPeripheralMessageActivityTest;
import com.mm.android.messagemodule.ui.mvp.view.AlarmPeripheralMessageActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * An alarm message opened on the record play page: the page finds the cloud record of the alarm's
 * time and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRecordPlayTest {

    @Before
    public void startCloud() throws Exception {
        CloudServer.start(0);
        // the alarms an earlier test's pages kept (the database outlives a test)
        messagedb.MessageDatabase.getInstance().clear();
        driver.PhoneSession.forgetTheLastTap();
    }

    @After
    public void stopCloud() {
        // The paged device-list task is cancelled before the server stops, so it does not run on
        // into the next test.
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    /** The front door card's alarm line opens its gate's alarms; the battery alarm tapped, its record (20:09:50 - 20:10:20) plays. */
    @Test
    public void tappedAlarmPlaysTheRecordOfItsTime() throws Exception {
        Activity main = AlarmPeripheralMessageActivityTest.mainWindowWithAlarmLines();
        View line = AlarmPeripheralMessageActivityTest.waitForAlarmLine(main, "Battery low");
        assertNotNull(line);
        line.performClick();
        // Robolectric only records started intents, so the test builds each next page itself from
        // the captured intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmPeripheralMessageActivity.class.getName(), opened.getComponent().getClassName());

        Activity alarmsPage = Robolectric.buildActivity(AlarmPeripheralMessageActivity.class, opened).setup().get();
        ListView alarms = alarmsPage.findViewById(com.mm.android.messagemodule.R.id.linkage_camera_list);
        // The row stays -1 until found. Each pass builds every row view fresh with getView and
        // compares its time text; if several rows match, the last one wins.
        int row = -1;
        long end = System.currentTimeMillis() + 10000;
        while (row < 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (int i = 0; alarms.getAdapter() != null && i < alarms.getAdapter().getCount(); i++) {
                View shown = alarms.getAdapter().getView(i, null, alarms);
                TextView time = shown.findViewById(com.mm.android.messagemodule.R.id.linkage_item_time);
                if ("2026-12-14 20:10:00".equals(time.getText().toString())) {
                    row = i;
                }
            }
        }
        // The matching row is clicked by position, passing the same value as its id.
        alarms.performItemClick(null, row, row);
        Intent play = shadowOf(alarmsPage).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), play.getComponent().getClassName());

        RecordPlayActivity page = Robolectric.buildActivity(RecordPlayActivity.class, play).setup().get();
        // The expected state is the playing text formatted with 20:09:50, the start of the record
        // that covers the alarm's 20:10:00.
        String playing = page.getString(R.string.record_play_playing, "20:09:50");
        String state = "";
        end = System.currentTimeMillis() + 10000;
        while (!state.equals(playing) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            TextView shown = page.findViewById(R.id.record_play_window_state);
            // Until the play window is laid out the state label may be absent, and it is then read
            // as an empty string.
            state = shown == null ? "" : shown.getText().toString();
        }
        assertEquals(playing, state);
    }

    /** The page left before the alarm's record is found (another app on top) plays the record once it is back. */
    @Test
    public void recordFoundWhileThePageIsAwayPlaysOnReturn() throws Exception {
        Activity main = AlarmPeripheralMessageActivityTest.mainWindowWithAlarmLines();
        View line = AlarmPeripheralMessageActivityTest.waitForAlarmLine(main, "Battery low");
        line.performClick();
        Activity alarmsPage = Robolectric.buildActivity(AlarmPeripheralMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView alarms = alarmsPage.findViewById(com.mm.android.messagemodule.R.id.linkage_camera_list);
        int row = -1;
        long end = System.currentTimeMillis() + 10000;
        while (row < 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (int i = 0; alarms.getAdapter() != null && i < alarms.getAdapter().getCount(); i++) {
                View shown = alarms.getAdapter().getView(i, null, alarms);
                TextView time = shown.findViewById(com.mm.android.messagemodule.R.id.linkage_item_time);
                if ("2026-12-14 20:10:00".equals(time.getText().toString())) {
                    row = i;
                }
            }
        }
        alarms.performItemClick(null, row, row);
        ActivityController<RecordPlayActivity> controller =
                Robolectric.buildActivity(RecordPlayActivity.class, shadowOf(alarmsPage).getNextStartedActivity()).setup();
        // The play page goes to the background right after setup. The next three seconds of looper
        // draining let the record search finish while the page is stopped.
        controller.pause().stop();
        end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Restart then resume brings the page back, and the same poll as the first test expects it
        // to play the record found while away.
        RecordPlayActivity page = controller.restart().resume().get();
        String playing = page.getString(R.string.record_play_playing, "20:09:50");
        String state = "";
        end = System.currentTimeMillis() + 10000;
        while (!state.equals(playing) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            TextView shown = page.findViewById(R.id.record_play_window_state);
            state = shown == null ? "" : shown.getText().toString();
        }
        assertEquals(playing, state);
    }
}
