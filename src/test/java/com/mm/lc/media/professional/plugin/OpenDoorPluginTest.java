/*
 * Tests the open-door plugin against a cloud server that is started once for the class.
 * openDoorPopup logs in, plays a camera in a bus player and restores the plugin's selected window
 * from a saved bundle. It then shows the plugin and lays the root view out at 1080 by 1920 so the
 * lock has a real size to drag across. slide sends a down, move and up gesture scaled to the
 * lock's track. await polls the lock's state while idling the main looper, because the door reply
 * does not arrive within the touch calls. camera() registers a device in the shared caches that
 * the player and the plugin read.
 */
package com.mm.lc.media.professional.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.biz.media.player.base.player.LCLiveBusPlayer;
import com.lc.device.manager.BasicInfoCacheManager;
import com.lc.device.model.BasicChannelInfo;
import com.lc.device.model.BasicDeviceInfo;
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig;
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper;
import com.mm.lc.baseplaymodule.helper.PlayModeManager;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.OpenDoorIndicator;
import com.mm.lc.media.professional.ui.OpenDoorView;
import com.mm.lc.media.professional.utils.PlayViewLayoutController;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.channel.cache.ChannelCache;
import app.media.MediaChannel;
import app.player.PlayerConfig;
import cloudserver.CloudServer;
import com.lc.lib.p_home.HomeDeviceListTest;
import storage.JsonUtils;

/**
 * The professional player's remote door opening: sliding the lock to its end asks the cloud to open
 * the door of the selected window's device and shows it opened; when the cloud refuses, a notice
 * says so and the lock slides back so the user can try again.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorPluginTest {
    /**
     * Set by openDoorPopup and released after each test.
     */
    private LCLiveBusPlayer player;

    /** The page's fragment with the layout the side popups are added to. */
    public static class Host extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout popups = new FrameLayout(inflater.getContext());
            popups.setId(R.id.popup_layout);
            return popups;
        }
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        // Started once before all tests and stopped after the last, so every door request in the
        // class goes to the same server.
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void release() {
        if (player != null) {
            player.release();
        }
        BasicInfoCacheManager.clearBasicInfo();
    }

    @Test
    public void slidingTheLockOpensTheDoor() throws Exception {
        View popup = openDoorPopup("6J0ABC1234567");
        OpenDoorIndicator indicator = popup.findViewById(R.id.indicator);
        OpenDoorView lock = popup.findViewById(R.id.open_lock_view);
        // let go half way: the knob slides back and nothing is asked
        slide(lock, 0.5f);
        assertEquals(OpenDoorView.OpenState.OPEN_DEFUALT, lock.getState());

        slide(lock, 1f);
        // The open request finishes later than the touch events, so the state is polled until it
        // reaches OPEN_OK or the wait runs out.
        await(lock, OpenDoorView.OpenState.OPEN_OK);
        assertEquals("Door opened", indicator.getText().toString());
    }

    @Test
    public void aRefusedOpeningLetsTheUserSlideAgain() throws Exception {
        // The cloud refuses this device, so the lock must come back to its default state and a
        // failure toast must appear.
        View popup = openDoorPopup("9Z9UNKNOWN0000");
        OpenDoorView lock = popup.findViewById(R.id.open_lock_view);
        slide(lock, 1f);
        await(lock, OpenDoorView.OpenState.OPEN_DEFUALT);
        assertEquals("Failed to open the door", ShadowToast.getTextOfLatestToast());
    }

    /** Slid to its end over a window that plays no camera, the lock says the door did not open and slides back. */
    @Test
    public void slidingTheLockOverAWindowWithNoCameraLetsTheUserSlideAgain() throws Exception {
        // Window 1 is selected while only window 0 plays a camera, so the plugin finds no device
        // to open.
        View popup = openDoorPopup("6J0ABC1234567", 1);
        OpenDoorView lock = popup.findViewById(R.id.open_lock_view);
        slide(lock, 1f);
        await(lock, OpenDoorView.OpenState.OPEN_DEFUALT);
        assertEquals("Failed to open the door", ShadowToast.getTextOfLatestToast());
    }

    private View openDoorPopup(String deviceId) throws Exception {
        return openDoorPopup(deviceId, 0);
    }

    private View openDoorPopup(String deviceId, int winId) throws Exception {
        HomeDeviceListTest.logIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // The door plugin gets this player directly; it is not the live plugin's own player.
        player = new LCLiveBusPlayer(activity, "test", true, new PlayerConfig());
        FrameLayout container = new FrameLayout(activity);
        player.bindContainer(container, android.R.color.black, null);
        player.playChannels(Collections.singletonList(camera(deviceId)), 0, 0L, 0L);
        LivePreviewPlugin live = new LivePreviewPlugin(host,
                new FragmentOrientationHelper(host, new Handler(Looper.getMainLooper())),
                new PlayModeManager(), new PlayViewLayoutController());
        OpenDoorPlugin door = new OpenDoorPlugin(live, player);
        Bundle state = new Bundle();
        // The selected window comes from this saved-state key, so a winId of 1 aims the plugin at
        // an empty window.
        state.putInt("SELECTED_WINID", winId);
        door.restoreState(state);
        door.setVisible(true);
        // Idling lets setVisible add the popup before the lock is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View lock = activity.findViewById(R.id.open_lock_view);
        assertNotNull(lock);
        // An exact 1080 by 1920 measure and layout gives the lock a nonzero width and height,
        // which slide() needs for its coordinates.
        lock.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lock.getRootView().layout(0, 0, 1080, 1920);
        // The lock's parent is the popup that also holds the indicator.
        return (View) lock.getParent();
    }

    /** Presses the lock's knob and drags it the given share of its track, then lets go. */
    private static void slide(OpenDoorView lock, float share) {
        // The knob is taken as a square as tall as the lock, so its centre starts at knob/2 and
        // can travel the width minus knob. For a 600 by 100 lock, a share of 0.5 gives x = 50 +
        // 0.5 × 500 = 300, and a share of 1 gives 550, the far end.
        float knob = lock.getHeight();
        float x = knob / 2 + share * (lock.getWidth() - knob);
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp, and y stays on the knob's centre line.
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, knob / 2, knob / 2, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, knob / 2, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, knob / 2, 0));
    }

    private static void await(OpenDoorView lock, OpenDoorView.OpenState state) throws Exception {
        // Waits up to fifteen seconds of wall-clock time. Each pass idles the main looper so
        // posted results run, then sleeps 20 ms so a reply from another thread can come in.
        long end = System.currentTimeMillis() + 15000;
        while (lock.getState() != state && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Asserting after the loop turns a timeout into a failure that shows the last state
        // reached.
        assertEquals(state, lock.getState());
    }

    static MediaChannel camera(String deviceId) {
        // A null refs string gives a camera with no listed abilities.
        return camera(deviceId, null);
    }

    /** A one-lens online camera of the given abilities (refs, comma separated). */
    static MediaChannel camera(String deviceId, String refs) {
        // refs fills the channel's ability argument, so "WhiteLight" or "AudioTalk" gives the
        // channel that ability.
        BasicChannelInfo channelInfo = new BasicChannelInfo("P1", deviceId, "0", "Camera", "online", null, null, null,
                null, null, false, refs, null, null, "{}", Collections.emptyList(),
                null, null, Collections.emptyList(), null, null, null, null);
        List<BasicChannelInfo> channels = new ArrayList<>();
        channels.add(channelInfo);
        // The device is cached with this one channel and an online status; release() clears it
        // after each test.
        BasicInfoCacheManager.putDeviceBasicInfo(new BasicDeviceInfo("P1", deviceId, null, "Camera", "IPC", null, 1,
                "online", null, null, null, false, null, null, 1, null, null, null, null, null, channels,
                new ArrayList<>(), null, null, null, null, null, null, null, null, null, null, null, null));
        // The media config is read from JSON with an empty clarity list and stream encryption
        // model 1.
        MediaConfig config = JsonUtils.fromJson("{\"streamClarity\":[],\"deviceAccount\":\"admin\",\"devicePassword\":\"\","
                + "\"streamEncryModel\":1}", MediaConfig.class);
        MediaChannel channel = new MediaChannel(deviceId, 0, "P1", config, "", "");
        // The channel is also stored in ChannelCache under its uuid, so code that looks channels
        // up by uuid finds it.
        ChannelCache.INSTANCE.putChannel(channel.getChannelUuid(), channel);
        return channel;
    }
}
