package com.mm.lc.media.recordplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import app.record.RecordQueryRulesTest;
import cloudserver.CloudServer;
import com.hsview.client.HsviewClientEnvironment;
import com.lc.device.helper.BasicDeviceHelper;
import com.mm.android.lc.http.request.CloudRecordsByDayRequest;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;
import com.mm.lc.recordplay.SingleRecordPlayType;

import java.time.Duration;
import java.util.List;

import dateutil.DateUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import recordplayer.RecordPlayManager;

/**
 * The record play page: a day of cloud records handed to the record play route opens the page,
 * which plays the newest record and moves its progress bar as the play time goes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayPageTest {
    private static final String DEVICE = "6J0ABC1234567";

    @Before
    public void setUp() throws Exception {
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void dayOfCloudRecordsPlaysOnTheRecordPage() {
        List<RecordInfo> day = RecordQueryRulesTest.cloudDay(new CloudRecordsByDayRequest.Builder(DEVICE, 0, "")
                .setQueryDate(DateUtils.parseTime("2026-12-14 12:00:00")).build());
        RecordInfo newest = day.get(0);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        RecordPlayManager.instance().playRecords(list, BasicDeviceHelper.getChannelUUID("", DEVICE, "0"),
                day.subList(0, 1), SingleRecordPlayType.commonRecordPlay);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), intent.getComponent().getClassName());

        RecordPlayActivity page = Robolectric.buildActivity(RecordPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = page.findViewById(R.id.record_play_window_state);
        String start = DateUtils.formatTime(newest.getStartTime(), "HH:mm:ss");
        assertEquals(page.getString(R.string.record_play_playing, start), state.getText().toString());

        SeekBar progress = page.findViewById(R.id.vertical_progress_bar);
        assertEquals((newest.getEndTime() - newest.getStartTime()) / 1000, progress.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(3, progress.getProgress());
        assertTrue(state.getText().toString().endsWith(DateUtils.formatTime(newest.getStartTime() + 3000, "HH:mm:ss")));
    }
}
