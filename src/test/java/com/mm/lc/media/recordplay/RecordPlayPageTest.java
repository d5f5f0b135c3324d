package com.mm.lc.media.recordplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.record.RecordQueryRulesTest;
import cloud.dralafen.CloudCacheManager;
import cloudserver.CloudServer;
import com.hsview.client.HsviewClientEnvironment;
import com.mm.android.lc.http.request.CloudRecordsByDayRequest;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import java.time.Duration;

import com.mm.android.ims.MainActivity;
import dateutil.DateUtils;
import driver.PhoneSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The record play page: a cloud record tapped on the edit page of the camera's records of the day
 * (the record page's edit button) opens the page, which plays that record and moves its progress bar
 * as the play time goes; its delete button deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayPageTest {
    private static final String DEVICE = "6J0ABC1234567";

    private PhoneSession phone;

    @Before
    public void setUp() throws Exception {
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
    }

    @After
    public void tearDown() throws Exception {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        while (phone != null && phone.top() != null && !(phone.top() instanceof MainActivity)) {
            phone.top().finish();
            phone.settle();
        }
        // the record pages cache the day's records for the process: the next record page would cache them twice
        new CloudCacheManager().clearRecords(DEVICE, 0, "", null);
        CloudServer.stop();
    }

    @Test
    public void dayOfCloudRecordsPlaysOnTheRecordPage() throws Exception {
        RecordInfo newest = newestOfDay();
        RecordPlayActivity page = openPage(newest);
        TextView state = page.findViewById(R.id.record_play_window_state);
        String start = DateUtils.formatTime(newest.getStartTime(), "HH:mm:ss");
        assertEquals(page.getString(R.string.record_play_playing, start), state.getText().toString());

        SeekBar progress = page.findViewById(R.id.vertical_progress_bar);
        assertEquals((newest.getEndTime() - newest.getStartTime()) / 1000, progress.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(3, progress.getProgress());
        assertTrue(state.getText().toString().endsWith(DateUtils.formatTime(newest.getStartTime() + 3000, "HH:mm:ss")));
    }

    /** A tap on the playing window pauses it; a tap on the paused window plays on from the same second. */
    @Test
    public void tapOnTheWindowPausesAndResumes() throws Exception {
        RecordInfo newest = newestOfDay();
        RecordPlayActivity page = openPage(newest);
        TextView state = page.findViewById(R.id.record_play_window_state);
        SeekBar progress = page.findViewById(R.id.vertical_progress_bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        View window = (View) state.getParent();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(page.getString(R.string.record_play_paused), state.getText().toString());
        int paused = progress.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, progress.getProgress());

        state.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(paused + 1, progress.getProgress());
    }

    /** The delete button, once confirmed, deletes the played record in the cloud and closes the page. */
    @Test
    public void confirmedDeleteRemovesTheRecordFromTheCloud() throws Exception {
        RecordInfo played = newestOfDay();
        RecordPlayActivity page = openPage(played);
        View delete = page.findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        for (RecordInfo left : dayOfRecords()) {
            assertNotEquals(played.getRecordId(), left.getRecordId());
        }
    }

    private static RecordInfo newestOfDay() {
        return dayOfRecords().get(0);
    }

    private static java.util.List<RecordInfo> dayOfRecords() {
        return RecordQueryRulesTest.cloudDay(new CloudRecordsByDayRequest.Builder(DEVICE, 0, "")
                .setQueryDate(DateUtils.parseTime("2026-12-14 12:00:00")).build());
    }

    /** The living room camera's records of the day, its edit page from the record page, the record tapped there. */
    private RecordPlayActivity openPage(RecordInfo record) throws Exception {
        phone = PhoneSession.logInDemo();
        phone.waitFor("Living room");
        new CloudCacheManager().clearRecords(DEVICE, 0, "", null);
        phone.openRecords("Living room", DEVICE, "2026-12-14 12:00:00");
        phone.waitFor("iv_record_edit");
        phone.act("tap iv_record_edit");
        phone.settle();
        String start = DateUtils.formatTime(record.getStartTime(), "HH:mm:ss");
        phone.waitUntil(() -> phone.find(start) != null);
        phone.act("tap " + start);
        // the tapped record's details come from the cloud on a worker thread, then the page opens
        phone.waitUntil(() -> phone.top() instanceof RecordPlayActivity);
        assertEquals(RecordPlayActivity.class, phone.top().getClass());
        return (RecordPlayActivity) phone.top();
    }
}
