/*
 * Checks the live play controller against a bus player that already plays one camera in window 0;
 * a fresh setup is built before each test. The controller is given the test's talk observer, which
 * records each talk success and stop as a word, in order. The talk state is shared and outlives
 * each test, so afterwards it is reset and the observer removed from it. The player and the device
 * cache are released after that.
 */
package com.mm.lc.media.professional.plugin.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.biz.media.player.base.player.LCLiveBusPlayer;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.channel.cache.ChannelCache;
import app.media.MediaChannel;
import app.player.PlayerConfig;
import app.talk2.TalkObserver;
import storage.JsonUtils;
import talk.AnimatorStartListener;

/**
 * The professional player's live controller: a stream key entered for a playing camera goes to that
 * camera's sources (an RTSP password would go to the cloud first); talk opens with the window's
 * camera, its observer hears it, and a talk ended by the page reports that one was running.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalLiveControllerRulesTest {
    private static final String DEVICE = "6J0PRO1234567";
    private LCLiveBusPlayer player;
    private LivePlayController controller;
    /**
     * Filled by the observer, so one list shows both which talk events fired and their order.
     */
    private final List<String> talkEvents = new ArrayList<>();
    /**
     * Passed to the controller when it is built, and removed from the shared talk state after each
     * test.
     */
    private final TalkObserver observer = new TalkObserver() {
        @Override
        public void onTalkSuccess() {
            talkEvents.add("talking");
        }

        @Override
        public void onTalkStop() {
            talkEvents.add("stopped");
        }
    };

    @Before
    public void playCamera() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new LCLiveBusPlayer(activity, "test", true, new PlayerConfig());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        player.bindContainer(container, android.R.color.black, null);
        // Window 0 gets the one camera, and startPlay starts its stream before the controller is
        // made.
        player.playChannels(Collections.singletonList(camera()), 0, 0L, 0L);
        player.startPlay();
        controller = new LivePlayController(activity, player, null, null, observer, activity);
    }

    @After
    public void release() {
        // The shared talk state is reset and the observer detached, so a running talk or a stale
        // observer cannot reach later tests.
        AnimatorStartListener.getInstance().resetTalk();
        AnimatorStartListener.getInstance().deleteObserver(observer);
        player.release();
        BasicInfoCacheManager.clearBasicInfo();
    }

    @Test
    public void streamKeyGoesToTheCamerasSources() {
        // Enters the key for window 0, with false as the last argument.
        controller.onPasswordConfirm(0, "Key12345", false);
        // The key is read back as the psk of window 0's play source, straight from the live
        // player.
        assertEquals("Key12345", player.getLivePlayer().getPlaySource(0).getPsk());
    }

    @Test
    public void talkOpensWithTheWindowsCameraAndEndsOnce() {
        assertFalse(controller.isTalking());
        // Talk starts with window 0's camera, and the observer hears "talking".
        controller.startTalk(false, false);
        assertTrue(controller.isTalking());
        // While a talk runs, startTalkIfAllowed ends it and returns true, and the observer hears
        // "stopped".
        assertTrue(controller.startTalkIfAllowed(0));
        assertFalse(controller.isTalking());
        // With no talk running it returns false and reports nothing, so the list holds exactly one
        // start and one stop.
        assertFalse(controller.startTalkIfAllowed(0));
        assertEquals(java.util.Arrays.asList("talking", "stopped"), talkEvents);
    }

    /** The play status the function panel checks is the window's: the camera's stream opened, it is "PLAYING". */
    @Test
    public void thePlayStatusIsTheWindowsState() {
        // Idling lets the stream's open result reach the window before its status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAYING", controller.getPlayStatus(0));
    }

    /**
     * Like the other cameras but with an empty ability object, stream encryption model 1 and an
     * auth code set; the channel is also stored in ChannelCache under its uuid.
     */
    private static MediaChannel camera() {
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", DEVICE, "0", "Camera", "online", null, null, null,
                null, null, false, null, null, null, "{}", Collections.emptyList(),
                null, null, Collections.emptyList(), null, null, null, null);
        List<BasicChannelInfo> channels = new ArrayList<>();
        channels.add(channelInfo);
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", DEVICE, null, "Camera", "IPC", null, 1,
                "online", null, null, null, false, null, null, 1, null, null, null, null, null, channels,
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        MediaConfig config = JsonUtils.fromJson("{\"streamClarity\":[],\"deviceAccount\":\"admin\",\"devicePassword\":\"\","
                + "\"streamEncryModel\":1}", MediaConfig.class);
        MediaChannel channel = new MediaChannel(DEVICE, 0, "P1", config, "", "");
        channel.setAuthCode("1");
        ChannelCache.INSTANCE.putChannel(channel.getChannelUuid(), channel);
        return channel;
    }
}
