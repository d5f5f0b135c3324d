/*
 * Drives the record controller over a real record presenter whose view is built in the activity's
 * content container. Each test caches a one-channel camera and builds a cloud record that runs
 * from START to 60 seconds later. The controller is asked to play that record from 20 seconds in,
 * and its play state is then read back as a string after the main looper is idled. The first test
 * toggles the play key and then stops. The second stops the presenter directly and checks that the
 * play key starts playback again. Cached device info is cleared after each test.
 */
package com.mm.lc.media.professional.plugin.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.biz.media.player.base.player.RecordPlayerPresenter;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;
import com.mm.lc.baseplaymodule.helper.PlayModeManager;
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.media.MediaChannel;
import kotlin.Unit;
import storage.JsonUtils;

/**
 * The professional player's record controller drives the record bus player: a timeline cloud
 * record plays from the chosen time, its play key pauses a playing record and resumes a paused
 * one, and its stop pauses a playing record rather than dropping it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerPlayKeyTest {
    private static final String DEVICE = "6J0REC1234567";
    /**
     * Fixed epoch milliseconds; only offsets from it matter. The record covers START to START +
     * 60000, and playback begins at START + 20000.
     */
    private static final long START = 1_765_700_000_000L;

    @After
    public void clearDevices() {
        BasicInfoCacheManager.clearBasicInfo();
    }

    @Test
    public void playKeyPausesAndResumesTheTimelineRecord() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaChannel channel = camera();
        // The presenter reads its channel through this supplier, which always returns the same
        // camera.
        RecordPlayerPresenter player = new RecordPlayerPresenter(activity, "test", () -> channel);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Builds the presenter's views inside the container that is now the activity's content,
        // with a black background.
        player.onCreateView(container, Color.BLACK, null);
        // The controller wraps the presenter; its other arguments are null, false and 0.
        PlaybackControllerImpl controller = new PlaybackControllerImpl(player, null, new PlayModeManager(), false, 0f);
        RecordInfo record = cloudRecord();

        // Plays from 20 seconds into the record up to the record's own end. The callback does
        // nothing, and the one-item list holds the record's paired records.
        controller.playRecordInfo(channel, record, START + 20_000, START + 60_000, c -> Unit.INSTANCE, true,
                Collections.singletonList(record));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAYING", controller.getPlayState());
        // The remote source starts at the requested time, 20000 ms after the record's start, not
        // at the record's start.
        assertEquals(START + 20_000, controller.getRemoteSource().getStartTime());

        // The play key toggles: the first press goes from PLAYING to PAUSE and the second back to
        // PLAYING.
        controller.startPlayRecord();
        assertEquals("PAUSE", controller.getPlayState());
        controller.startPlayRecord();
        assertEquals("PLAYING", controller.getPlayState());

        // Stopping through the controller leaves the record paused rather than dropped.
        controller.stopPlayback();
        assertEquals("PAUSE", controller.getPlayState());
        player.release();
    }

    /** A timeline record played without paired records plays alone, and its play key starts it again once stopped. */
    @Test
    public void aRecordWithoutPairedRecordsPlaysAlone() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaChannel channel = camera();
        RecordPlayerPresenter player = new RecordPlayerPresenter(activity, "test", () -> channel);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        player.onCreateView(container, Color.BLACK, null);
        PlaybackControllerImpl controller = new PlaybackControllerImpl(player, null, new PlayModeManager(), false, 0f);

        // The paired record list is null here, so the record must play on its own.
        controller.playRecordInfo(channel, cloudRecord(), START + 20_000, START + 60_000, c -> Unit.INSTANCE, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAYING", controller.getPlayState());

        // Stops the presenter directly rather than through the controller, so the next play key
        // has to start the record again, not resume a pause.
        player.stopPlayback(true);
        controller.startPlayRecord();
        // Idling lets the restarted playback report its state before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAYING", controller.getPlayState());
        player.release();
    }

    /**
     * A public cloud record on channel "0" of the test device, with record id "1", lasting 60000
     * ms from START.
     */
    private static RecordInfo cloudRecord() {
        RecordInfo record = new RecordInfo();
        record.setType(RecordInfo.RecordType.PublicCloud);
        record.setCloud(true);
        record.setDeviceSnCode(DEVICE);
        record.setChannelIndex("0");
        record.setRecordId("1");
        record.setStartTime(START);
        record.setEndTime(START + 60_000);
        return record;
    }

    /**
     * Caches the device with one online channel, then returns a channel that is not put in
     * ChannelCache; the presenter reaches it only through its supplier.
     */
    private static MediaChannel camera() {
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", DEVICE, "0", "Camera", "online", null, null, null,
                null, null, false, null, null, null, null, Collections.emptyList(),
                null, null, Collections.emptyList(), null, null, null, null);
        List<BasicChannelInfo> channels = new ArrayList<>();
        channels.add(channelInfo);
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", DEVICE, null, "Camera", "IPC", null, 1,
                "online", null, null, null, false, null, null, 1, null, null, null, null, null, channels,
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        // Unlike the other tests' configs, this one sets no stream encryption model.
        MediaConfig config = JsonUtils.fromJson("{\"streamClarity\":[],\"deviceAccount\":\"admin\",\"devicePassword\":\"\"}",
                MediaConfig.class);
        return new MediaChannel(DEVICE, 0, "P1", config, "", "");
    }
}
