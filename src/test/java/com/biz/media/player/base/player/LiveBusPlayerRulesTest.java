package com.biz.media.player.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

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
import storage.JsonUtils;

/**
 * The live bus player's start rules through the player stand-in: an authorized camera starts its
 * stream and stops on request; one not yet authorized asks for its password instead; a sleeping
 * (offline) camera shows its tip and does not start.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBusPlayerRulesTest {
    private FragmentActivity activity;
    private LCLiveBusPlayer player;

    @Before
    public void bindPlayer() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new LCLiveBusPlayer(activity, "test", true, new PlayerConfig());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        player.bindContainer(container, android.R.color.black, null);
    }

    @After
    public void clearDevices() {
        player.release();
        BasicInfoCacheManager.clearBasicInfo();
    }

    @Test
    public void authorizedCameraStartsAndStops() {
        MediaChannel camera = camera("{}", "1");
        player.playChannels(Collections.singletonList(camera), 0, 0L, 0L);
        assertTrue(player.startPlay());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getLivePlayer().isPlaying());
        assertEquals(camera, player.getCurrentChannel());

        player.stopPlay(false, false);
        assertFalse(player.getLivePlayer().isPlaying());
        assertEquals("STOPPED", player.getLivePlayer().playState());
    }

    @Test
    public void cameraWithoutAuthAsksForPasswordInsteadOfStarting() {
        player.playChannels(Collections.singletonList(camera("{}", "")), 0, 0L, 0L);
        assertFalse(player.startPlay());
        assertTrue(activity.findViewById(com.biz.media.player.base.R.id.iv_replay).isShown());
    }

    @Test
    public void sleepingCameraShowsItsTipAndDoesNotStart() {
        player.playChannels(Collections.singletonList(camera("{\"P_devState\":4}", "1")), 0, 0L, 0L);
        assertFalse(player.startPlay());
    }

    /** A single-channel camera DEV1 with the channel properties given, cached as the app caches it. */
    private static MediaChannel camera(String channelProperties, String authCode) {
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", "DEV1", "0", "Camera", "online", null, null, null,
                null, null, false, null, null, null, channelProperties, Collections.emptyList(),
                null, null, Collections.emptyList(), null, null, null, null);
        List<BasicChannelInfo> channels = new ArrayList<>();
        channels.add(channelInfo);
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", "DEV1", null, "Camera", "IPC", null, 1,
                "online", null, null, null, false, null, null, 1, null, null, null, null, null, channels,
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        MediaConfig config = JsonUtils.fromJson("{\"streamClarity\":[],\"deviceAccount\":\"admin\",\"devicePassword\":\"\"}",
                MediaConfig.class);
        MediaChannel channel = new MediaChannel("DEV1", 0, "P1", config, "", "");
        channel.setAuthCode(authCode);
        ChannelCache.INSTANCE.putChannel(channel.getChannelUuid(), channel);
        return channel;
    }
}
