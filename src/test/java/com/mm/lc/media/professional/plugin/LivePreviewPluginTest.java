/*
 * Exercises the live preview plugin through one plugin instance per test. play() builds the host,
 * plugin and player on its first call and afterwards only switches the channel playing in window
 * 0. One test picks the full ratio from the ratio popup, then checks that the windows are
 * stretched and that the ratio is stored for the user and device. The other test refreshes window
 * 0's channel and reads the talk, siren and white light controls through the plugin's companion
 * accessors. The player and the cached device info are released after each test, so one camera's
 * abilities do not reach the next test.
 */
package com.mm.lc.media.professional.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lc.device.manager.BasicInfoCacheManager;
import com.mm.lc.baseplaymodule.helper.FragmentOrientationHelper;
import com.mm.lc.baseplaymodule.helper.PlayModeManager;
import com.mm.lc.baseplaymodule.helper.TrackingHelper;
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener;
import com.mm.lc.media.professional.R;
import com.mm.lc.media.professional.ui.RadioPopupWindow;
import com.mm.lc.media.professional.utils.PlayViewLayoutController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.host.UserSession;
import app.media.MediaChannel;

/**
 * The professional player's live windows: the ratio the user picks fills the windows and is kept
 * for the device; when the selected window's channel is refreshed, the talk and white light buttons
 * follow that channel's abilities.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewPluginTest {
    /**
     * Created by the first play() call and reused by later calls in the same test, so a second
     * play() swaps the channel rather than building a new page.
     */
    private LivePreviewPlugin plugin;

    @After
    public void release() {
        if (plugin != null) {
            plugin.getLivePlayer().release();
        }
        // Device info sits in a static cache, so it is emptied after every test whether or not a
        // plugin was built.
        BasicInfoCacheManager.clearBasicInfo();
    }

    @Test
    public void fillingTheScreenStretchesTheWindowsAndIsKept() {
        MediaChannel channel = OpenDoorPluginTest.camera("6J0ABC1234567");
        FragmentActivity activity = play(channel);
        // The popup starts from the origin ratio and reports the user's pick to a listener bound
        // to this channel and plugin.
        RadioPopupWindow popup = new RadioPopupWindow(activity, "RADIO_ORIGIN", new WindowModeListener(channel, plugin));
        popup.showAt(activity.findViewById(android.R.id.content));
        popup.getContentView().findViewById(R.id.tv_full_radio).performClick();

        assertTrue(plugin.getLivePlayer().getWindowManager().isStretched());
        // The stored ratio is looked up by the session user's id, as a string, together with the
        // device id.
        String userId = String.valueOf(UserSession.getInstance().getUserId());
        assertEquals(OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL,
                TrackingHelper.obtain(userId, "6J0ABC1234567").getWindowRadioMode());
    }

    @Test
    public void theSelectedWindowsButtonsFollowItsChannel() {
        MediaChannel channel = OpenDoorPluginTest.camera("6J0ABC1234567", "WhiteLight");
        play(channel);
        // Refreshes window 0 for channel 0 of this device; the control states asserted next are
        // read after this call.
        plugin.getChannelController().clearWindowForChannel(0, "6J0ABC1234567", 0);

        assertTrue(LivePreviewPlugin.Companion.getWhiteLightController(plugin).isEnabled());
        assertTrue(LivePreviewPlugin.Companion.getSirenPanel(plugin).isEnabled());
        // no talk ability: the landscape talk button is off
        assertFalse(LivePreviewPlugin.Companion.getSecondaryTalkControl(plugin).isEnabled());

        // The first camera's info is dropped before the second one plays, so the refresh sees only
        // the AudioTalk camera.
        BasicInfoCacheManager.clearBasicInfo();
        play(OpenDoorPluginTest.camera("7K0DEF7654321", "AudioTalk"));
        plugin.getChannelController().clearWindowForChannel(0, "7K0DEF7654321", 0);
        // White light is no longer among the listed abilities, so its control turns off while the
        // talk control turns on.
        assertFalse(LivePreviewPlugin.Companion.getWhiteLightController(plugin).isEnabled());
        assertTrue(LivePreviewPlugin.Companion.getSecondaryTalkControl(plugin).isEnabled());
    }

    /** The page's live plugin on a host fragment, its player playing the channel in window 0. */
    private FragmentActivity play(MediaChannel channel) {
        // Only the first call builds the activity, host and plugin; the container bound to the
        // player is a new FrameLayout that is not added to the activity.
        if (plugin == null) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            OpenDoorPluginTest.Host host = new OpenDoorPluginTest.Host();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
            plugin = new LivePreviewPlugin(host, new FragmentOrientationHelper(host, new Handler(Looper.getMainLooper())),
                    new PlayModeManager(), new PlayViewLayoutController());
            plugin.getLivePlayer().bindContainer(new FrameLayout(activity), android.R.color.black, null);
        }
        // A one-item list, so window 0 gets this channel; both time arguments are 0.
        plugin.getLivePlayer().playChannels(Collections.singletonList(channel), 0, 0L, 0L);
        // Returns the activity of the plugin's fragment, which is the one built on the first call.
        return plugin.getFragment().requireActivity();
    }
}
