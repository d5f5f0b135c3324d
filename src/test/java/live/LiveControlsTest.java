package live;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mm.lc.media.preview.LCMediaPreviewActivity;
import com.mm.lc.media.preview.R;
import com.mm.lc.media.preview.fragment.LCSTDLivePlayFragment;
import com.mm.lc.media.record.LCMediaRecordActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The live page's own buttons over the playing camera: the sound button and full screen; back stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveControlsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    private com.lc.lib.config.MediaModel savedModel;

    /** The model the style switch's test changed goes back to what it was (the tests share one process). */
    @After
    public void restoreTheMediaModel() {
        if (savedModel != null) {
            appconfig.ConfigManager.getInstance().setMediaModel(savedModel);
        }
    }

    /** The sound button turns the playing camera's sound on, and a second tap off again. */
    @Test
    public void soundButtonTurnsTheCameraSoundOnAndOff() throws Exception {
        PhoneSession phone = openLivePage();
        LCSTDLivePlayFragment live = livePage(phone);
        assertTrue(live.getPlayController().isPlaying());
        View sound = playSoundButton(phone.find("play_containor"));
        assertNotNull(sound);
        assertFalse(live.getPlayController().isSoundOn(0));
        sound.performClick();
        phone.settle();
        assertTrue(live.getPlayController().isSoundOn(0));
        assertTrue(sound.isSelected());
        sound.performClick();
        phone.settle();
        assertFalse(live.getPlayController().isSoundOn(0));
        assertFalse(sound.isSelected());
    }

    /** The cloud's cards for the channel, its records' playback and its storage, show under the live window. */
    @Test
    public void theChannelsFlowCardsShowUnderTheWindow() throws Exception {
        PhoneSession phone = openLivePage();
        phone.waitFor("Storage management");
        assertNotNull(phone.find("Playback"));
    }

    /** On a phone 480dp high, the live window opens in portrait on the screen, the header's cards and grid under it. */
    @Test
    public void portraitWindowOpensOnTheScreen() throws Exception {
        org.robolectric.RuntimeEnvironment.setQualifiers("h480dp");
        PhoneSession phone = openLivePage();
        phone.waitFor("Storage management");
        View window = phone.find("play_root");
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        assertTrue(at[1] + window.getHeight() <= window.getResources().getDisplayMetrics().heightPixels);
    }

    /** Turned to landscape and back, the live picture fills the portrait window again (the landscape panel's margin goes). */
    @Test
    public void pictureFillsThePortraitWindowAfterTurningBack() throws Exception {
        PhoneSession phone = openLivePage();
        phone.act("rotate");
        phone.settle();
        phone.act("rotate");
        phone.settle();
        View picture = ((ViewGroup) phone.find("cast_play_layout")).getChildAt(0);
        assertEquals(phone.find("play_root").getHeight(), picture.getHeight());
    }

    /** The Playback card under the window opens the channel's record page. */
    @Test
    public void playbackCardOpensTheChannelsRecordPage() throws Exception {
        PhoneSession phone = openLivePage();
        phone.waitFor("Playback");
        phone.act("tap Playback");
        phone.waitUntil(() -> phone.top() instanceof LCMediaRecordActivity);
        assertEquals(LCMediaRecordActivity.class, phone.top().getClass());
        assertEquals("_6J0ABC1234567_0", phone.top().getIntent().getStringExtra("CHANNEL_UUID"));
    }

    /**
     * Full screen, the landscape panel's sound button turns the camera's sound on, as the portrait one does, and the
     * two buttons show the same state (a camera with quick zoom, whose portrait button takes taps).
     */
    @Test
    public void landscapeSoundButtonTurnsTheCameraSoundOnAsThePortraitOne() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,std_quickZoom\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            LCSTDLivePlayFragment live = livePage(phone);
            View portrait = playSoundButton(phone.find("play_containor"));
            phone.act("tap iv_full");
            phone.act("rotate");
            phone.settle();
            View land = phone.find("iv_live_land_sound");
            phone.act("tap iv_live_land_sound");
            phone.settle();
            assertTrue(live.getPlayController().isSoundOn(0));
            assertTrue(land.isSelected());
            phone.act("rotate");
            phone.settle();
            assertTrue(portrait.isSelected());
            phone.act("tap iv_sound");
            phone.settle();
            assertFalse(live.getPlayController().isSoundOn(0));
            assertFalse(land.isSelected());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /**
     * Full screen, the landscape panel's multi-play button does what the portrait four-split button does: in the
     * phone's split screen the windows go back to their unzoomed pictures.
     */
    @Test
    public void landscapeMultiPlayButtonResetsTheWindowsAsTheFourSplitOne() throws Exception {
        PhoneSession phone = openLivePage();
        LCSTDLivePlayFragment live = livePage(phone);
        phone.act("tap iv_full");
        phone.act("rotate");
        phone.settle();
        org.robolectric.Shadows.shadowOf(phone.top()).setInMultiWindowMode(true);
        live.getLiveBusPlayer().getWindowManager().setWindowScale(0, 2f);
        View cast = phone.find("cast_play_layout");
        assertTrue(zoomed(cast));
        phone.act("tap iv_live_land_multi_play");
        phone.settle();
        assertFalse(zoomed(cast));
    }

    /** Full screen, the landscape panel's multi-play button opens the multi-camera preview list, the page's camera selected. */
    @Test
    public void landscapeMultiPlayButtonOpensThePreviewListOnTheCamera() throws Exception {
        PhoneSession phone = openLivePage();
        landscape(phone);
        phone.act("tap iv_live_land_multi_play");
        phone.waitUntil(() -> phone.top() instanceof com.mm.lc.media.previewlist.LCMediaPreviewListActivity);
        assertEquals("_6J0ABC1234567_0", phone.top().getIntent().getStringExtra("IS_RECORD_PREVIEW_LIST_PLAY_INDEX"));
        // The list holds the cached cameras, the page's among them.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) phone.find("preview_channel_list");
        phone.waitUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    /** Full screen on the playing camera, the landscape panel's talk button takes taps, as the portrait one does, and starts a talk. */
    @Test
    public void landscapeTalkButtonStartsATalk() throws Exception {
        PhoneSession phone = openLivePage();
        LCSTDLivePlayFragment live = livePage(phone);
        landscape(phone);
        assertTrue(phone.find("iv_talk_land").isEnabled());
        phone.act("tap iv_talk_land");
        phone.settle();
        phone.act("grant");
        phone.settle();
        assertTrue(live.getPlayController().isTalking(0));
    }

    private static boolean zoomed(View view) {
        if (view.getScaleX() != 1f) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (zoomed(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Full screen on a camera with many functions, the panel shows only buttons whose tap has an action, each whole
     * on the 800 x 320 screen below the title, clear of the zoom ring.
     */
    @Test
    public void landscapePanelShowsItsButtonsOnTheScreen() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,CloseCamera,WhiteLight,BulbSwitch\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            landscape(phone);
            for (String none : new String[]{"snap", "preset", "zoom", "play"}) {
                assertNull(none, phone.find("iv_live_land_" + none));
            }
            View window = phone.top().getWindow().getDecorView();
            Rect screen = new Rect(0, bounds(phone.find("layout_title")).bottom, window.getWidth(), window.getHeight());
            View zoomRing = phone.find("live_land_zoom_ring");
            Rect ring = zoomRing == null ? new Rect() : bounds(zoomRing);
            java.util.List<View> buttons = new java.util.ArrayList<>();
            shown(phone.find("live_land_top_bar"), buttons);
            shown(phone.find("live_land_side_bar"), buttons);
            assertTrue(buttons.size() >= 14);
            for (View button : buttons) {
                String name = button.getResources().getResourceEntryName(button.getId());
                assertTrue(name, screen.contains(bounds(button)));
                assertFalse(name, Rect.intersects(bounds(button), ring));
            }
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /**
     * Full screen, the panel's Siren, Light, Bulb and Camera do what their cells under the window do: the siren starts
     * once confirmed (the camera hears EnableStart, the panel counts its seconds), the white light starts, the bulb
     * turns on and the camera closes (the stream stops).
     */
    @Test
    public void landscapeSwitchButtonsReachTheCamera() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,CloseCamera,WhiteLight,BulbSwitch\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            LCSTDLivePlayFragment live = livePage(phone);
            landscape(phone);
            CloudServer.takeServiceCall("6J0ABC1234567", "EnableStart");
            phone.act("tap iv_sirn");
            phone.settle();
            phone.act("tap Confirm");
            phone.waitUntil(() -> phone.find("tv_live_land_siren_count") != null);
            assertEquals(0, CloudServer.takeServiceCall("6J0ABC1234567", "EnableStart").getAsJsonObject().get("enable").getAsInt());
            assertEquals("30", ((TextView) phone.find("tv_live_land_siren_count")).getText().toString());
            phone.act("tap iv_whitelight");
            phone.act("wait 1000");
            assertEquals(1, CloudServer.takeServiceCall("6J0ABC1234567", "EnableStart").getAsJsonObject().get("enable").getAsInt());
            phone.act("tap bulb_switch_item");
            phone.act("wait 1000");
            assertEquals(1, lightSwitch("6J0ABC1234567"));
            assertTrue(live.getPlayController().isPlaying());
            phone.act("tap biz_media_preview_element_id_privacy");
            phone.act("wait 1000");
            assertFalse(live.getPlayController().isPlaying());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** Full screen, the siren once started counts its seconds down beside the clarity, and at zero it is off. */
    @Test
    public void landscapeSirenCountsDownAndEnds() throws Exception {
        PhoneSession phone = openLivePage();
        landscape(phone);
        phone.act("tap iv_sirn");
        phone.settle();
        phone.act("tap Confirm");
        phone.waitUntil(() -> phone.find("tv_live_land_siren_count") != null);
        TextView count = (TextView) phone.find("tv_live_land_siren_count");
        int started = Integer.parseInt(count.getText().toString());
        passSeconds(12);
        assertEquals(started - 12, Integer.parseInt(count.getText().toString()));
        passSeconds(started - 11);
        assertNull(phone.find("tv_live_land_siren_count"));
        assertFalse(phone.find("iv_sirn").isSelected());
    }

    /** Full screen, a second tap on the panel's Siren turns off the siren the first turned on, with no question. */
    @Test
    public void landscapeSirenTurnsOffOnTheSecondTap() throws Exception {
        PhoneSession phone = openLivePage();
        landscape(phone);
        phone.act("tap iv_sirn");
        phone.settle();
        phone.act("tap Confirm");
        phone.waitUntil(() -> phone.find("tv_live_land_siren_count") != null);
        phone.act("tap iv_sirn");
        phone.act("wait 1000");
        phone.settle();
        assertNull(phone.find("Turn on the siren?"));
        assertNull(phone.find("tv_live_land_siren_count"));
        assertFalse(phone.find("iv_sirn").isSelected());
    }

    /**
     * A tap on the siren's count asks the camera again; its white light found on with seconds left shows them in the
     * title, counting down, and at zero they are gone.
     */
    @Test
    public void whiteLightFoundOnCountsDownAndEnds() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,WhiteLight,WhiteLightRed,WhiteLightCountDown\"")
                .replace("{\"EnableStart\": {\"time\": 30}}", "{\"EnableStart\": {\"time\": 30}, \"EnableQuery\": {\"enable\": 1, \"time\": 20}}"));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            phone.act("tap live_header_sort");
            phone.settle();
            phone.act("longdrag biz_media_preview_element_id_siren up");
            phone.settle();
            phone.act("tap Save");
            phone.settle();
            phone.act("tap iv_sirn");
            phone.settle();
            phone.act("tap Confirm");
            phone.waitUntil(() -> phone.find("iv_sirn_count_text") != null);
            phone.act("tap iv_sirn_count_text");
            View title = livePage(phone).getTitleViewHolder().getRootView();
            phone.waitUntil(() -> title.findViewById(R.id.tv_live_title_whitelight_duration) != null);
            TextView count = title.findViewById(R.id.tv_live_title_whitelight_duration);
            int started = Integer.parseInt(count.getText().toString().replace("s", ""));
            passSeconds(5);
            assertEquals((started - 5) + "s", count.getText().toString());
            passSeconds(started - 4);
            assertNull(title.findViewById(R.id.tv_live_title_whitelight_duration));
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** Full screen, with neither in the grid under the window, a second tap on the panel's Light and Bulb turns off what the first turned on. */
    @Test
    public void landscapeLightAndBulbTurnOffOnTheSecondTap() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,WhiteLight,BulbSwitch\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            landscape(phone);
            CloudServer.takeServiceCall("6J0ABC1234567", "EnableStop");
            phone.act("tap iv_whitelight");
            phone.act("wait 1000");
            assertEquals(1, CloudServer.takeServiceCall("6J0ABC1234567", "EnableStart").getAsJsonObject().get("enable").getAsInt());
            phone.act("tap iv_whitelight");
            phone.act("wait 1000");
            assertNull(CloudServer.takeServiceCall("6J0ABC1234567", "EnableStart"));
            assertEquals(1, CloudServer.takeServiceCall("6J0ABC1234567", "EnableStop").getAsJsonObject().get("enable").getAsInt());
            phone.act("tap bulb_switch_item");
            phone.act("wait 1000");
            assertEquals(1, lightSwitch("6J0ABC1234567"));
            phone.act("tap bulb_switch_item");
            phone.act("wait 1000");
            assertEquals(0, lightSwitch("6J0ABC1234567"));
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** In the sort panel a long press carries White light up into the first four; saved, it is a cell of the grid under the window. */
    @Test
    public void sortSavedPutsTheLongPressedCellIntoTheGrid() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,CloseCamera,WhiteLight,BulbSwitch\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            ViewGroup grid = (ViewGroup) phone.find("grid_view");
            assertNull(grid.findViewById(R.id.biz_media_preview_element_id_whitelight));
            phone.act("tap live_header_sort");
            phone.settle();
            phone.act("longdrag biz_media_preview_element_id_whitelight up");
            phone.settle();
            phone.act("tap Save");
            phone.settle();
            assertNotNull(grid.findViewById(R.id.biz_media_preview_element_id_whitelight));
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /**
     * Full screen, the panel's Camera turns the camera off: the window shows the camera-closed cover. A page opened again
     * still knows it (the cover, no stream); the cover's open button turns the camera on and plays.
     */
    @Test
    public void cameraOffShowsTheCoverAlsoOnAReopenedPageWhoseOpenButtonPlaysAgain() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,CloseCamera\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            landscape(phone);
            phone.act("tap biz_media_preview_element_id_privacy");
            phone.act("wait 1000");
            assertNotNull(phone.find("tv_camera_open"));
            // no record plays: the record player's window (over the live one) does not hide the cover
            assertNull(phone.find("fl_video"));
            phone.act("rotate");
            for (int i = 0; i < 4 && phone.top() instanceof LCMediaPreviewActivity; i++) {
                phone.act(phone.find("Got it") != null ? "tap Got it" : "back");
                phone.settle();
            }
            phone.tapHomeCard("Living room");
            LCSTDLivePlayFragment live = livePage(phone);
            assertNotNull(phone.find("tv_camera_open"));
            assertNull(phone.find("fl_video"));
            assertFalse(live.getPlayController().isPlaying());
            phone.act("tap tv_camera_open");
            phone.act("wait 1000");
            assertNull(phone.find("tv_camera_open"));
            assertTrue(live.getPlayController().isPlaying());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** The cover's Open camera on the same page: as the camera plays again, full screen's Camera and the grid's Snapshot and Record are usable again. */
    @Test
    public void openCameraOnTheCoverEnablesTheControlsTheClosedCameraTookAway() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,CloseCamera\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            landscape(phone);
            phone.act("tap biz_media_preview_element_id_privacy");
            phone.act("wait 1000");
            phone.act("tap tv_camera_open");
            phone.act("wait 1000");
            assertTrue(phone.find("biz_media_preview_element_id_privacy").isEnabled());
            phone.act("rotate");
            phone.settle();
            assertTrue(phone.find("Snapshot").isEnabled());
            assertTrue(phone.find("Record").isEnabled());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** Full screen, the panel shows the stream's clarity; its tap offers the camera's clarities and the one picked plays and shows. */
    @Test
    public void landscapeClarityShowsTheStreamsAndSwitchesIt() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,HDVideo\"").replaceFirst("\"streamClarity\": \\[\\]",
                "\"streamClarity\": [{\"name\": \"HD\", \"imageSize\": 4, \"isMainStream\": true}, {\"name\": \"SD\", \"imageSize\": 1}]"));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            LCSTDLivePlayFragment live = livePage(phone);
            landscape(phone);
            TextView clarity = (TextView) phone.find("iv_definition");
            assertEquals("HD", clarity.getText().toString());
            phone.act("tap iv_definition");
            phone.settle();
            phone.act("tap SD");
            phone.settle();
            assertEquals("SD", clarity.getText().toString());
            assertEquals("SD", ((com.lc.media.components.live.source.LCLiveSource)
                    live.getLiveBusPlayer().getSourceManager().getRealSource()).getStreamName());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** Full screen, the panel's Delay shows the time-lapse guide and its Ratio offers the window's ratios, as the page's own entries do. */
    @Test
    public void landscapeDelayAndRatioButtonsOpenTheirChoices() throws Exception {
        PhoneSession phone = openLivePage();
        landscape(phone);
        phone.act("tap biz_media_preview_element_id_delay");
        phone.settle();
        assertNotNull(phone.find("Time-lapse photography"));
        phone.act("back");
        phone.settle();
        phone.act("tap iv_landscape_window_radio");
        phone.settle();
        assertNotNull(phone.find("tv_full_radio"));
    }

    /** The bulb switch (std_light_switch) the cloud keeps for the device; -1 when none was set. */
    private static int lightSwitch(String deviceId) {
        Object cloud = org.robolectric.util.ReflectionHelpers.getStaticField(CloudServer.class, "running");
        synchronized (cloud) {
            for (com.google.gson.JsonElement e : (com.google.gson.JsonArray) org.robolectric.util.ReflectionHelpers.getField(cloud, "devices")) {
                com.google.gson.JsonObject d = e.getAsJsonObject();
                if (d.get("deviceId").getAsString().equals(deviceId) && d.has("properties") && d.getAsJsonObject("properties").has("std_light_switch")) {
                    return d.getAsJsonObject("properties").get("std_light_switch").getAsInt();
                }
            }
        }
        return -1;
    }

    /** The shown views the bar holds (its buttons, in its columns). */
    private static void shown(View view, java.util.List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (!(view instanceof ViewGroup)) {
            out.add(view);
            return;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The view's place in the window. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The full screen button, then the phone turns to landscape. */
    /** The clock goes on the given seconds, a second at a time, as a countdown ticks. */
    private static void passSeconds(int seconds) {
        for (int second = 0; second < seconds; second++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    private static void landscape(PhoneSession phone) throws Exception {
        phone.act("tap iv_full");
        phone.act("rotate");
        phone.settle();
    }

    /** While the camera plays and no talk is on, the sound button under the window takes taps (a camera with quick zoom, as the page's rule asks). */
    @Test
    public void soundButtonTakesTapsWhileTheCameraPlays() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,AudioTalk,PTZ,std_quickZoom\""));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            assertTrue(livePage(phone).getPlayController().isPlaying());
            assertTrue(playSoundButton(phone.find("play_containor")).isEnabled());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** The talk cell starts a talk once the microphone is granted; tapped again it ends it, says so, and takes taps again. */
    @Test
    public void talkCellStartsATalkAndEndsIt() throws Exception {
        PhoneSession phone = openLivePage();
        LCSTDLivePlayFragment live = livePage(phone);
        phone.act("tap biz_media_preview_element_id_toolbar_sort_intercom");
        phone.settle();
        phone.act("grant");
        phone.settle();
        assertTrue(live.getPlayController().isTalking(0));
        assertTrue(phone.find("biz_media_preview_element_id_toolbar_sort_intercom").isSelected());
        phone.act("tap biz_media_preview_element_id_toolbar_sort_intercom");
        phone.act("wait 1000");
        assertFalse(live.getPlayController().isTalking(0));
        assertFalse(live.getPlayController().isTalkAvailable());
        assertEquals("Talk closed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        View cell = phone.find("biz_media_preview_element_id_toolbar_sort_intercom");
        assertTrue(cell.isEnabled());
        assertFalse(cell.isSelected());
    }

    /**
     * The full screen button turns the page to landscape: turned, it shows the landscape bar instead of the grid, and
     * its panel, told by the plugin that the camera plays, hides its Play button.
     */
    @Test
    public void fullScreenButtonTurnsThePageToLandscape() throws Exception {
        PhoneSession phone = openLivePage();
        Activity page = phone.top();
        assertNotNull(phone.find("grid_view"));
        phone.act("tap iv_full");
        phone.settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // The phone turns: the page handles the orientation change itself.
        phone.act("rotate");
        phone.settle();
        assertNull(phone.find("grid_view"));
        assertNotNull(phone.find("live_land_top_bar"));
        assertTrue(livePage(phone).getPlayController().isPlaying());
        assertNull(phone.find("iv_live_land_play"));
    }

    /**
     * Leaving the page by back stops the camera's stream (a dialog shown over the page takes a back first; the cloud
     * storage trial's offer, shown when its query answers, is put off by its button, as back leaves it up).
     */
    @Test
    public void backStopsTheStream() throws Exception {
        PhoneSession phone = openLivePage();
        LCSTDLivePlayFragment live = livePage(phone);
        assertTrue(live.getPlayController().isPlaying());
        for (int i = 0; i < 4 && phone.top() instanceof LCMediaPreviewActivity; i++) {
            phone.act(phone.find("Got it") != null ? "tap Got it" : "back");
            phone.settle();
        }
        assertFalse(phone.top() instanceof LCMediaPreviewActivity);
        assertFalse(live.getPlayController().isPlaying());
    }

    /** In picture-in-picture, the window's sound button turns the camera's sound on. */
    @Test
    public void pipWindowSoundButtonTurnsTheCameraSoundOn() throws Exception {
        PhoneSession phone = openLivePage();
        Activity page = phone.top();
        page.onPictureInPictureModeChanged(true, page.getResources().getConfiguration());
        phone.settle();
        assertFalse(livePage(phone).getPlayController().isSoundOn(0));
        page.sendBroadcast(new Intent("pip_control").setPackage(page.getPackageName()).putExtra("control_type", 3));
        phone.settle();
        assertTrue(livePage(phone).getPlayController().isSoundOn(0));
    }

    /** A camera with two clarities: the resolution cell lists them, and the one picked is the stream played. */
    @Test
    public void pickedResolutionIsTheStreamPlayed() throws Exception {
        driver.ChangedCloud.start(data -> data.replace("LocalRecord,AudioTalk,PTZ\"", "LocalRecord,HDVideo\"").replaceFirst("\"streamClarity\": \\[\\]",
                "\"streamClarity\": [{\"name\": \"HD\", \"imageSize\": 4, \"isMainStream\": true}, {\"name\": \"SD\", \"imageSize\": 1}]"));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            PhoneSession phone = openLivePage();
            LCSTDLivePlayFragment live = livePage(phone);
            phone.act("wait 1000");
            phone.find("biz_media_preview_element_id_resolution").performClick();
            phone.settle();
            android.widget.PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(live, "dismissablePopup");
            View list = popup.getContentView();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            phone.act("wait 1000");
            java.util.ArrayList<View> sd = new java.util.ArrayList<>();
            list.findViewsWithText(sd, "SD", View.FIND_VIEWS_WITH_TEXT);
            ((View) sd.get(0).getParent()).performClick();
            phone.settle();
            com.lc.media.components.live.source.LCLiveSource played = (com.lc.media.components.live.source.LCLiveSource)
                    live.getLiveBusPlayer().getSourceManager().getRealSource();
            assertEquals("SD", played.getStreamName());
            assertEquals(1, played.getImageSize());
            assertTrue(live.getPlayController().isPlaying());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /**
     * The video doorbell's home card opens its live page (its channel can call, cm_doorbellO2O, and search its cloud
     * records), whose call cell starts an outgoing call: the call page answers it by itself.
     */
    @Test
    public void doorbellsCallCellStartsACall() throws Exception {
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = PhoneSession.logInDemo();
        phone.tapHomeCard("Back door");
        phone.waitUntil(() -> phone.find("iv_feature_call") != null);
        assertEquals(LCMediaPreviewActivity.class, phone.top().getClass());
        phone.act("tap iv_feature_call");
        phone.settle();
        phone.act("grant");
        phone.waitUntil(() -> phone.find("Hang up") != null);
        assertEquals(com.mm.lc.media.call.LCMediaCallActivity.class, phone.top().getClass());
        assertTrue(app.callapi.MediaCallApi.Companion.get().isInCall());
        PhoneSession.forgetTheLastTap();
        phone.act("tap reject_btn");
        phone.settle();
        assertFalse(app.callapi.MediaCallApi.Companion.get().isInCall());
    }

    /**
     * The title's style switch opens the media model page; the other model picked there is saved and back leaves it.
     * The live page does not hand activity results on (IActivityResultDispatch), so the switch's callback, which
     * would return to the main window, is not answered: the live page stays.
     */
    @Test
    public void styleSwitchOpensTheMediaModelPageWhoseOtherModelIsSaved() throws Exception {
        // the switch shows for a channel that can be configured (P_channelState 1)
        driver.ChangedCloud.start(data -> data.replaceFirst("\\{\"calreRioSwitch\": true\\}", "{\"calreRioSwitch\": true, \"P_channelState\": 1}"));
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            styleSwitchOpensTheMediaModelPage();
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            driver.ChangedCloud.start(data -> data);
        }
    }

    /** The style switch is left out of the landscape title for a channel that can't be configured. */
    @Test
    public void styleSwitchIsHiddenForAChannelThatCannotBeConfigured() throws Exception {
        PhoneSession phone = openLivePage();
        turnToLandscape(phone);
        assertNotNull(phone.find("layout_title"));
        assertNull(phone.find("iv_mode_switch"));
    }

    private void styleSwitchOpensTheMediaModelPage() throws Exception {
        PhoneSession phone = openLivePage();
        savedModel = appconfig.ConfigManager.getInstance().getMediaModel();
        turnToLandscape(phone);
        phone.act("tap iv_mode_switch");
        phone.settle();
        assertEquals(com.mm.android.mine.settings.MediaModelConfigActivity.class, phone.top().getClass());
        boolean advanced = savedModel == com.lc.lib.config.MediaModel.ADVANCED_MEDIA_MODEL;
        phone.act(advanced ? "tap normal_model_tv" : "tap advanced_model_tv");
        phone.act("back");
        phone.settle();
        assertEquals(advanced ? com.lc.lib.config.MediaModel.NORMAL_MEDIA_MODEL : com.lc.lib.config.MediaModel.ADVANCED_MEDIA_MODEL,
                appconfig.ConfigManager.getInstance().getMediaModel());
        assertEquals(LCMediaPreviewActivity.class, phone.top().getClass());
    }

    /** Full screen, then the phone turns: the title with the style switch is the landscape menu (LCSTDPlayFragment's footer). */
    private static void turnToLandscape(PhoneSession phone) throws Exception {
        Activity page = phone.top();
        phone.act("tap iv_full");
        phone.settle();
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        page.onConfigurationChanged(page.getResources().getConfiguration());
        phone.settle();
    }

    private static LCSTDLivePlayFragment livePage(PhoneSession phone) {
        return (LCSTDLivePlayFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(R.id.rootContent);
    }

    /** The play view's own sound button (the record strip inside the play area has one too). */
    private static View playSoundButton(View view) {
        if (view.getId() == R.id.record_play_container) {
            return null;
        }
        if (view.getId() == R.id.iv_sound) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = playSoundButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the launcher: log in, wait for the home tab's cameras, tap the "Living room" card. */
    /** The page's cards under the window and its service slot are the cloud's: opening it fails no request (a failed one shows its toast). */
    @Test
    public void openingTheLivePageFailsNoRequest() throws Exception {
        PhoneSession phone = openLivePage();
        phone.act("wait 2000");
        for (String call : new String[]{"device.composite.Waterfall", "vas.appmanage.GetVasSlotMaterialInfo"}) {
            assertFalse(call, org.robolectric.shadows.ShadowToast.showedToast("method not kept by the cloud stand-in: " + call));
        }
    }

    static PhoneSession openLivePage() throws Exception {
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = PhoneSession.logInDemo();
        phone.tapHomeCard("Living room");
        // The page's loading dialog closes when its answer lands (late on a busy machine): a back before that closes the dialog.
        // The cloud storage trial's offer may show after it and stays up: the wait is for the loading dialog alone.
        for (int i = 0; i < 100 && ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof loading.LoadingDialog && dialog.isShowing()); i++) {
            phone.act("wait 100");
            phone.settle();
        }
        assertEquals(LCMediaPreviewActivity.class, phone.top().getClass());
        return phone;
    }
}
