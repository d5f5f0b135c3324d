/*
 * Checks when RecordPlayerPresenter starts a cloud record for one cached camera. The presenter is
 * built on a fresh activity with a supplier that returns the test's channel every time, and its
 * views are created in a FrameLayout set as the content. startPlayRecord is called twice on the
 * same presenter. The first call passes two records and leaves the player STOPPED; the second
 * passes one record and plays a cloud source from the record's start. A click on the play button
 * then pauses playback, and the static device cache is cleared after each test.
 */
package com.biz.media.player.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.lc.media.components.cloud.LCCloudSource;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.media.MediaChannel;
import storage.JsonUtils;

/**
 * The record bus player's start rule: a channel's cloud record plays on its window from the
 * record's start, but only when the records handed over are one per view of the channel; the play
 * button then pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordBusPlayerRulesTest {
    private static final String DEVICE = "6J0ABC1234567";
    /**
     * Fixed record start in epoch milliseconds; each record spans START to START + 60 000 ms, one
     * minute.
     */
    private static final long START = 1_765_700_000_000L;
    private FragmentActivity activity;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void clearDevices() {
        BasicInfoCacheManager.clearBasicInfo();
    }

    @Test
    public void cloudRecordPlaysOnlyWithOneRecordPerView() {
        MediaChannel channel = camera("online");
        RecordPlayerPresenter player = player(channel);
        RecordInfo record = record(RecordInfo.RecordType.PublicCloud);

        // Two records for a channel with one view do not match one record per view, so nothing
        // starts.
        player.startPlayRecord(Arrays.asList(record, record(RecordInfo.RecordType.PublicCloud)),
                START, START + 60_000, 0L, 1.0f, false, true, true, 0L, 0L, null);
        // Play-state changes are posted to the main looper, so it is idled before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOPPED", player.getPlayControl().playState());

        player.startPlayRecord(Collections.singletonList(record), START, START + 60_000, 0L, 1.0f,
                false, true, true, 0L, 0L, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAYING", player.getPlayControl().playState());
        // Index -1 is passed as it stands; the source it returns is a cloud source whose start
        // time equals the record's.
        assertTrue(player.getPlayControl().getSource(-1) instanceof LCCloudSource);
        assertEquals(START, player.getPlayControl().getSource(-1).getStartTime());

        // Pressing play while playing moves the state from PLAYING to PAUSE.
        player.onPlayButtonClick();
        assertEquals("PAUSE", player.getPlayControl().playState());
        // The presenter is created inside this test, so it is released here rather than in
        // clearDevices.
        player.release();
    }

    private RecordPlayerPresenter player(MediaChannel channel) {
        // The lambda is how the presenter gets its current channel, and it returns the same
        // channel every time.
        RecordPlayerPresenter player = new RecordPlayerPresenter(activity, "test", () -> channel);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Creates the views inside the container that is the activity's content, on a black
        // background.
        player.onCreateView(container, Color.BLACK, null);
        return player;
    }

    /**
     * Every record built here points at DEVICE channel 0, record id 1, with the START to START +
     * 60 000 span; only the type comes from the caller.
     */
    private static RecordInfo record(RecordInfo.RecordType type) {
        RecordInfo record = new RecordInfo();
        record.setType(type);
        record.setDeviceSnCode(DEVICE);
        record.setChannelIndex("0");
        record.setRecordId("1");
        record.setStartTime(START);
        record.setEndTime(START + 60_000);
        return record;
    }

    /**
     * Caches a one-channel device whose device and channel status are both the given status;
     * unlike the live test's config, this one has no streamEncryModel.
     */
    private static MediaChannel camera(String status) {
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", DEVICE, "0", "Camera", status, null, null, null,
                null, null, false, null, null, null, null, Collections.emptyList(),
                null, null, Collections.emptyList(), null, null, null, null);
        List<BasicChannelInfo> channels = new ArrayList<>();
        channels.add(channelInfo);
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", DEVICE, null, "Camera", "IPC", null, 1,
                status, null, null, null, false, null, null, 1, null, null, null, null, null, channels,
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        MediaConfig config = JsonUtils.fromJson("{\"streamClarity\":[],\"deviceAccount\":\"admin\",\"devicePassword\":\"\"}",
                MediaConfig.class);
        MediaChannel channel = new MediaChannel(DEVICE, 0, "P1", config, "", "");
        return channel;
    }
}
