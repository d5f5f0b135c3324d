/*
 * Drives LCLiveBusPlayer inside a Robolectric FragmentActivity to check when a live stream starts.
 * Before each test a fresh activity and player are built, and the player is bound to a FrameLayout
 * that becomes the activity's content. After each test the tap guard is reset, the player is
 * released, and the static device and channel caches are cleared. Each test caches a camera
 * through camera(...), hands it to playChannels and calls startPlay, then reads the return value
 * and the player's views or live-player state. The main looper is idled wherever the outcome is
 * posted rather than returned at once.
 */
package com.biz.media.player.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;
import com.mm.lc.baseplaymodule.utils.BehaviorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.channel.cache.ChannelCache;
import cloudserver.CloudServer;
import screen.ScreenUtils;
import com.hsview.client.HsviewClientEnvironment;
import app.media.MediaChannel;
import app.player.PlayerConfig;
import storage.JsonUtils;

/**
 * The live bus player's start rules through the player stand-in: an authorized camera starts its
 * stream and stops on request; one not yet authorized asks for its password instead, and starts once
 * its device password is entered and checked; a sleeping (offline) camera, or one without a network,
 * does not start.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBusPlayerRulesTest {
    /**
     * Shared by the cached device, the cached channel and the channel-cache key removed in
     * clearDevices.
     */
    private static final String DEVICE = "6J0ABC1234567";
    private FragmentActivity activity;
    private LCLiveBusPlayer player;

    @Before
    public void bindPlayer() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new LCLiveBusPlayer(activity, "test", true, new PlayerConfig());
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The player's views go into the content container, which is why activity.findViewById
        // reaches them in the tests.
        player.bindContainer(container, android.R.color.black, null);
    }

    @After
    public void clearDevices() throws Exception {
        // Forgets the last tap, so the next test's clicks are not dropped by the guard.
        resetTapGuard();
        player.release();
        BasicInfoCacheManager.clearBasicInfo();
        // Removes the channel that camera(...) cached, keyed as product_device_channel index.
        ChannelCache.INSTANCE.removeChannel("P1_" + DEVICE + "_0");
    }

    @Test
    public void authorizedCameraStartsAndStops() {
        MediaChannel camera = camera("{}", "1");
        // Hands over one channel for window 0; startPlay then decides whether it may start.
        player.playChannels(Collections.singletonList(camera), 0, 0L, 0L);
        // startPlay returns true once the start checks pass, but the playing state is reached only
        // after the main looper runs the work it posted.
        assertTrue(player.startPlay());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getLivePlayer().isPlaying());
        assertEquals(camera, player.getCurrentChannel());

        player.stopPlay(false, false);
        assertFalse(player.getLivePlayer().isPlaying());
        // After stopPlay the live player reports the STOPPED state, not only that it is not
        // playing.
        assertEquals("STOPPED", player.getLivePlayer().playState());
    }

    @Test
    public void cameraWithoutAuthAsksForPasswordInsteadOfStarting() {
        // An empty auth code gives a camera that is not yet authorized.
        player.playChannels(Collections.singletonList(camera("{}", "")), 0, 0L, 0L);
        assertFalse(player.startPlay());
        // Instead of starting, the window shows its replay button, and a click on that button
        // opens the password dialog.
        assertTrue(activity.findViewById(com.biz.media.player.base.R.id.iv_replay).isShown());
    }

    @Test
    public void sleepingCameraShowsItsTipAndDoesNotStart() {
        // The channel properties carry P_devState 4, and the title then shows play_device_offline.
        player.playChannels(Collections.singletonList(camera("{\"P_devState\":4}", "1")), 0, 0L, 0L);
        assertFalse(player.startPlay());
        // The tip is shown through posted work, so the looper is idled before the tip is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView tip = activity.findViewById(com.biz.media.player.base.R.id.tv_title);
        assertTrue(tip.isShown());
        assertEquals(activity.getString(com.biz.media.player.base.R.string.play_device_offline), tip.getText().toString());
    }

    /** A TCM camera's device password, entered at the lock, is checked with the cloud and the stream plays with it. */
    @Test
    public void devicePasswordEnteredAtTheLockIsCheckedAndPlayedWith() throws Exception {
        // A local cloud server on a free port answers the password check, and the client
        // environment is pointed at it.
        CloudServer.start(0);
        HsviewClientEnvironment.setHost(CloudServer.hostPort(), 0);
        // Empty auth code with stream encrypt mode 3 gives a camera that needs its device
        // password.
        MediaChannel camera = camera("{}", "", 3);
        player.playChannels(Collections.singletonList(camera), 0, 0L, 0L);
        assertFalse(player.startPlay());

        // The tap that opens the password dialog must not be dropped because of an earlier tap.
        resetTapGuard();
        activity.findViewById(com.biz.media.player.base.R.id.iv_replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = BehaviorUtils.findPasswordInputDialog(activity).requireView();
        ((EditText) dialog.findViewById(com.biz.media.player.base.R.id.encrypt_password)).setText("Cam12345");
        dialog.findViewById(com.biz.media.player.base.R.id.encrypt_confirm).performClick();
        // The check's answer comes back through the looper, so this polls up to 100 times, 50 ms
        // apart (about 5 seconds), idling each time until the play source carries the entered
        // password.
        for (int i = 0; i < 100 && !"Cam12345".equals(player.getLivePlayer().getPlaySource(0).getAuthPassword()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Cam12345", player.getLivePlayer().getPlaySource(0).getAuthPassword());
        // Idles once more so the start that follows the accepted password runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getLivePlayer().isPlaying());
    }

    /** Without a network the check before playing fails the window instead of starting it. */
    @Test
    public void noNetworkFailsTheWindow() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network is marked inactive and there is no active network info, so the check
        // sees no connection at all.
        shadowOf(manager).setDefaultNetworkActive(false);
        shadowOf(manager).setActiveNetworkInfo(null);
        player.playChannels(Collections.singletonList(camera("{}", "1")), 0, 0L, 0L);
        assertFalse(player.startPlay());
    }

    /** The views' tap guard keeps its last tap time across tests, whose clocks start over: forget it. */
    private static void resetTapGuard() throws Exception {
        // The field is private and static on ScreenUtils, so it is set through reflection with a
        // null receiver.
        Field lastClickTime = ScreenUtils.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0L);
    }

    /** A single-channel camera with the channel properties given, cached as the app caches it. */
    private static MediaChannel camera(String channelProperties, String authCode) {
        // Uses stream encrypt mode 1 when none is given.
        return camera(channelProperties, authCode, 1);
    }

    private static MediaChannel camera(String channelProperties, String authCode, int streamEncryptMode) {
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", DEVICE, "0", "Camera", "online", null, null, null,
                null, null, false, null, null, null, channelProperties, Collections.emptyList(),
                null, null, Collections.emptyList(), null, null, null, null);
        List<BasicChannelInfo> channels = new ArrayList<>();
        channels.add(channelInfo);
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", DEVICE, null, "Camera", "IPC", null, 1,
                "online", null, null, null, false, null, null, 1, null, null, null, null, null, channels,
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        // The config has an admin account with an empty device password and the given
        // streamEncryModel; for example, 3 ends the JSON with "streamEncryModel":3}.
        MediaConfig config = JsonUtils.fromJson("{\"streamClarity\":[],\"deviceAccount\":\"admin\",\"devicePassword\":\"\","
                + "\"streamEncryModel\":" + streamEncryptMode + "}", MediaConfig.class);
        MediaChannel channel = new MediaChannel(DEVICE, 0, "P1", config, "", "");
        // The auth code decides authorization: "1" starts, "" asks for a password.
        channel.setAuthCode(authCode);
        // Cached under the channel's uuid so the player can look it up; clearDevices removes it.
        ChannelCache.INSTANCE.putChannel(channel.getChannelUuid(), channel);
        return channel;
    }
}
