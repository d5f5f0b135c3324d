package com.mm.lc.media.professional;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mm.lc.media.professional.fragment.LCMediaLivePreviewFragment;
import com.mm.lc.media.professional.plugin.LivePreviewPlugin;
import com.mm.lc.media.professional.ui.dialog.DelayShotGuideDialog;
import com.mm.lc.media.professional.plugin.PlaybackPlugin;
import com.mm.lc.media.professional.plugin.controller.PlaybackControllerImpl;
import com.mm.lc.media.professional.plugin.sub_plugin.sub_adapter.PlayMessageListAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the professional media model chosen, a tap on a camera's card in the home tab opens the
 * professional player page, whose live window plays the camera's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionalPlayerPageTest {
    private PhoneSession phone;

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

    /** Each test's clock starts again, but the tap guards keep the last tap of the process. */
    @Before
    @After
    public void forgetTheLastTap() throws Exception {
        driver.PhoneSession.forgetTheLastTap();
    }

    @Test
    public void tappingACameraCardInTheProfessionalModelPlaysItLiveOnTheProfessionalPage() throws Exception {
        LCMediaLivePreviewFragment shown = openPage();
        assertEquals("6J0ABC1234567", shown.getMediaChannel().getDeviceId());
        LivePreviewPlugin live = (LivePreviewPlugin) shown.findPlugin("LivePreview_TYPE");
        assertTrue(live.getLivePlayer().getPlayerStatus().isPlaying());
    }

    @Test
    public void theBottomBarsPlaybackTabListsTheCamerasRecordsOfTheDayItsMessageTabTurnsToMessagesAndItsLiveTabBack() throws Exception {
        LCMediaLivePreviewFragment shown = openPlaybackTabOnTodaysRecord();
        ViewPager pages = shown.requireView().findViewById(R.id.business_viewpage);
        RecyclerView records = shown.requireView().findViewById(R.id.playback_record_recyclerview);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(1, records.getAdapter().getItemCount());
        // the day's record plays in the window, and the record page shows
        assertTrue(records.isShown());
        // right under the Cloud / SD card tabs, with no quick entry's close button between them
        assertFalse(shown.requireView().findViewById(R.id.daily_quick_entry_grid_layout).findViewById(R.id.iv_close).isShown());
        shown.requireView().findViewById(R.id.play_navgate_bottom_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        assertEquals(1, (int) ((PlaybackPlugin) shown.findPlugin("Playback_TYPE")).getSelectedBusIndex());
        // and its live tab turns back to the live page
        shown.requireView().findViewById(R.id.play_navgate_bottom_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pages.getCurrentItem());
    }

    /** The page opened from the start on a camera with a record today, its bottom bar's playback tab tapped until the record lists. */
    private LCMediaLivePreviewFragment openPlaybackTabOnTodaysRecord() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14 08:00:", today + " 00:00:"));
        LCMediaLivePreviewFragment shown = openPage();
        RecyclerView records = shown.requireView().findViewById(R.id.playback_record_recyclerview);
        shown.requireView().findViewById(R.id.play_navgate_bottom_record).performClick();
        phone.waitUntil(() -> records.getAdapter().getItemCount() > 0);
        return shown;
    }

    /**
     * A record type picked on the playback panel's bus (its local tab, tapped here through the click
     * the plugin gets: nothing opens that panel yet) reaches the record bus, from which the playback
     * tab takes it back on its next visit: the cloud tab is then no longer the selected one. The phone
     * is turned to landscape and back on the way, as the bus's tabs are its landscape tabs.
     */
    @Test
    public void aRecordTypePickedOnTheBusStaysWhenThePlaybackTabIsVisitedAgain() throws Exception {
        LCMediaLivePreviewFragment shown = openPlaybackTabOnTodaysRecord();
        View cloudTab = shown.requireView().findViewById(R.id.tv_cloud_tab);
        assertTrue(cloudTab.isShown() && cloudTab.isSelected());
        try {
            RuntimeEnvironment.setQualifiers("+land");
            phone.top().onConfigurationChanged(phone.top().getResources().getConfiguration());
            phone.settle();
            shown.requireView().findViewById(R.id.tv_local_land_bus).performClick();
        } finally {
            RuntimeEnvironment.setQualifiers("+port");
            phone.top().onConfigurationChanged(phone.top().getResources().getConfiguration());
            phone.settle();
        }
        shown.requireView().findViewById(R.id.play_navgate_bottom_message).performClick();
        phone.settle();
        shown.requireView().findViewById(R.id.play_navgate_bottom_record).performClick();
        phone.settle();
        assertTrue(cloudTab.isShown());
        assertFalse(cloudTab.isSelected());
    }

    /** Turned to landscape, the page of a single-view camera shows no toast of a swap of its windows: it has but one. */
    @Test
    public void turningASingleViewCamerasPageToLandscapeShowsNoWindowSwitchToast() throws Exception {
        LCMediaLivePreviewFragment shown = openPage();
        org.robolectric.shadows.ShadowToast.reset();
        try {
            phone.act("rotate");
            phone.settle();
            assertFalse(org.robolectric.shadows.ShadowToast.showedToast(shown.getString(R.string.play_binocular_screen_switching)));
        } finally {
            phone.act("rotate");
            phone.settle();
        }
    }

    /** Turned to landscape, the page takes the back key itself: it asks for portrait and stays open. */
    @Test
    public void backOnTheLandscapePageAsksForPortraitAndLeavesThePageOpen() throws Exception {
        android.app.Activity page = openPage().requireActivity();
        try {
            phone.act("rotate");
            phone.settle();
            phone.act("back");
            phone.settle();
            assertFalse(page.isFinishing());
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        } finally {
            phone.act("rotate");
            phone.settle();
        }
    }

    /** A camera whose memory card is in (its StorageCapacity) offers the playback's device tab, read "SD card", which lists the card's records of the day. */
    @Test
    public void theDeviceTabOfACameraWithACardListsTheCardsRecords() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14 07:", today + " 07:").replace("\"properties\": {\"closeCamera\": false, \"std_privacyModeEnable\": false, \"std_algMallCroDetRegion\"",
                "\"properties\": {\"StorageCapacity\": {\"StorageState\": 4}, \"closeCamera\": false, \"std_privacyModeEnable\": false, \"std_algMallCroDetRegion\""));
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        try {
            LCMediaLivePreviewFragment shown = openPage();
            View tab = shown.requireView().findViewById(R.id.tv_device_tab);
            shown.requireView().findViewById(R.id.play_navgate_bottom_record).performClick();
            phone.waitUntil(tab::isShown);
            phone.act("tap SD card");
            // the card's record of 14 Dec, dated today (the day's cloud records stay on 14 Dec)
            phone.waitFor("07:00:00 - 07:10:00");
        } finally {
            app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        }
    }

    /** The talk button under the live window opens a talk with the camera and shows it selected while the talk is on. */
    @Test
    public void tappingTheTalkButtonTalksWithTheCamera() throws Exception {
        View button = openPage().requireView().findViewById(R.id.live_talk);
        assertTrue(button.isEnabled());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(com.lc.lcsdk.LCSDK_Talk.isTalkingWith("6J0ABC1234567"));
        assertTrue(button.isSelected());
        talk.AnimatorStartListener.getInstance().resetTalk();
    }

    /**
     * In portrait the live window leaves the page its room: the talk button, the channel name, each button the
     * function grid shows, the tab pages and the bottom tabs lie on the screen under it, none over another.
     */
    @Test
    public void theTalkButtonTheFunctionGridAndTheTabsLieOnThePortraitScreenUnderTheWindow() throws Exception {
        View page = openPage().requireView();
        int[] at = new int[2];
        View window = page.findViewById(R.id.play_containor);
        window.getLocationOnScreen(at);
        android.graphics.Rect screen = new android.graphics.Rect(0, at[1] + window.getHeight(),
                page.getResources().getDisplayMetrics().widthPixels, page.getResources().getDisplayMetrics().heightPixels);
        java.util.List<View> views = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.live_talk, R.id.playback_function_channel_name, R.id.business_viewpage, R.id.magic_indicator}) {
            views.add(page.findViewById(id));
        }
        android.view.ViewGroup grid = page.findViewById(R.id.function_layout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) views.add(grid.getChildAt(i));
        }
        java.util.List<android.graphics.Rect> seen = new java.util.ArrayList<>();
        for (View view : views) {
            view.getLocationOnScreen(at);
            android.graphics.Rect box = new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertTrue(view.isShown() && !box.isEmpty() && screen.contains(box));
            for (android.graphics.Rect other : seen) assertFalse(android.graphics.Rect.intersects(box, other));
            seen.add(box);
        }
    }

    /** Logs in, taps the "Living room" card in the advanced media model and returns the page it opens, once it plays live. */
    private LCMediaLivePreviewFragment openPage() throws Exception {
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        phone = PhoneSession.logInDemo();
        phone.waitFor("Living room");
        // the user's choice on the media model settings page, after the main window's first choice
        appconfig.ConfigManager.getInstance().setMediaModel(com.lc.lib.config.MediaModel.ADVANCED_MEDIA_MODEL);
        phone.tapHomeCard("Living room");
        assertEquals(LCMediaProfessionalActivity.class, phone.top().getClass());
        LCMediaLivePreviewFragment shown = (LCMediaLivePreviewFragment) ((LCMediaProfessionalActivity) phone.top())
                .getSupportFragmentManager().findFragmentById(R.id.rootContent);
        LivePreviewPlugin live = (LivePreviewPlugin) shown.findPlugin("LivePreview_TYPE");
        phone.waitUntil(() -> live.getLivePlayer().getPlayerStatus().isPlaying());
        return shown;
    }

    /**
     * A camera with the delayed-shot ability shows the function bar's delayed-shot item, enabled once the
     * camera's channel is known; its first tap shows the guide, whose confirm opens the time-lapse detail
     * page of the camera's product module (its bundle listed by the cloud); a later tap opens it without the guide.
     */
    @Test
    public void aCameraWithTheDelayedShotAbilityShowsItsItemWhoseGuidesConfirmOpensTheTimeLapseDetail() throws Exception {
        ChangedCloud.start(data -> data.replace("\"refs\": \"CloudStorageSupport,DeviceAlarmSound", "\"refs\": \"ShootDelayed,CloudStorageSupport,DeviceAlarmSound")
                .replaceFirst("(\"deviceId\": \"6J0ABC1234567\",\\s*\"productId\": )\"\"", "$1\"PX1\"")
                .replace("\"rnModules\": [", "\"rnModules\": [{\"appId\": \"PX1\", \"baseVersion\": \"0.72\", \"forceUpdate\": false, \"script\": \"__d(function(){});\"},"));
        // the home devices of earlier tests, the camera among them without its product id
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        try {
            LCMediaLivePreviewFragment shown = openPage();
            View item = shown.requireView().findViewById(R.id.shoot_delayed_item);
            phone.waitUntil(() -> item.isShown() && item.isEnabled());
            assertTrue(item.isShown() && item.isEnabled());
            item.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DelayShotGuideDialog guide = null;
            for (androidx.fragment.app.Fragment f : shown.requireActivity().getSupportFragmentManager().getFragments()) {
                guide = f instanceof DelayShotGuideDialog ? (DelayShotGuideDialog) f : guide;
            }
            assertNotNull(guide);
            guide.requireView().findViewById(R.id.tv_ok).performClick();
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(shown.requireActivity()).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(com.mm.android.react.ImsUnpackReactActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("PX1", next.getStringExtra("moduleKey"));
            assertTrue(next.getStringExtra("extendParam"), next.getStringExtra("extendParam").contains("TimeLapsephotoGraphyDetail"));
            // the guide shows only on the first tap: the next tap opens the detail at once
            item.performClick();
            next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(shown.requireActivity()).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals("PX1", next.getStringExtra("moduleKey"));
            for (androidx.fragment.app.Fragment f : shown.requireActivity().getSupportFragmentManager().getFragments()) {
                assertFalse(f instanceof DelayShotGuideDialog);
            }
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("PX1_6J0ABC1234567_0");
            app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        }
    }

    /** The live window's loading reaches the function bar, which shows the stream it loads as the definition. */
    @Test
    public void theLiveWindowsLoadingShowsTheStreamItLoadsAsTheDefinition() throws Exception {
        ChangedCloud.start(data -> data.replaceFirst("\"streamClarity\": \\[\\]",
                "\"streamClarity\": [{\"name\": \"HD\", \"imageSize\": 4, \"isMainStream\": true}]"));
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
        try {
            LCMediaLivePreviewFragment shown = openPage();
            shadowOf(Looper.getMainLooper()).idle();
            android.view.ViewGroup definition = shown.requireView().findViewById(R.id.iv_definition);
            assertEquals("HD", ((android.widget.TextView) definition.getChildAt(0)).getText().toString());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
            app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        }
    }

    /** The message tab lists the camera's messages from the cloud, each with its time of day. */
    @Test
    public void theMessageTabListsTheCamerasMessages() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14", today));
        LCMediaLivePreviewFragment shown = openPage();
        RecyclerView messages = openTheMessageList(shown);
        assertTrue(messages.isShown());
        // the camera's three messages (a list shown again with nothing new ends in the adapter's end-tip row, id 0)
        assertEquals(3, ((com.mm.lc.media.professional.plugin.sub_plugin.sub_adapter.PlayMessageListAdapter) messages.getAdapter())
                .getMessages().stream().filter(message -> message.getId() != 0).count());
        assertEquals("18:22:40", ((android.widget.TextView) messages.getChildAt(0).findViewById(R.id.tv_message_time)).getText().toString());
    }

    /**
     * The message tab's list is the content of its refresh layout, which pulls and scrolls it: the library's own
     * text for a refresh layout without content does not show over the messages.
     */
    @Test
    public void theMessageTabsListIsTheContentOfItsRefreshLayout() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14", today));
        LCMediaLivePreviewFragment shown = openPage();
        phone.act("tap play_navgate_bottom_message");
        View pages = shown.requireView().findViewById(R.id.business_viewpage);
        RecyclerView messages = pages.findViewById(R.id.listView);
        phone.waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0);
        assertSame(pages.findViewById(R.id.refresh_layout), messages.getParent());
        assertNull(phone.find("The content view in SmartRefreshLayout is empty. Do you forget to add it in xml layout file?"));
    }

    /** A row of the message tab shows its swipe's Delete only when swiped: till then the row's surface lies over it, painted as the row. */
    @Test
    public void theMessageTabsRowsShowTheirDeleteOnlyWhenSwiped() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14", today));
        LCMediaLivePreviewFragment shown = openPage();
        RecyclerView messages = openTheMessageList(shown);
        com.mm.lc.media.professional.ui.SwipeLayout row = messages.getChildAt(0).findViewById(R.id.swipe_layout);
        View delete = row.getChildAt(0);
        View surface = row.findViewById(R.id.swipe_layout_content);
        assertTrue(surface.getX() <= delete.getX() && surface.getX() + surface.getWidth() >= delete.getX() + delete.getWidth());
        assertNotNull("the row's surface paints nothing over its Delete", surface.getBackground());
    }

    /** The message tab opened, its list once the day's messages are in, laid out. */
    private RecyclerView openTheMessageList(LCMediaLivePreviewFragment shown) throws Exception {
        shown.requireView().findViewById(R.id.play_navgate_bottom_message).performClick();
        RecyclerView messages = shown.requireView().findViewById(R.id.business_viewpage).findViewById(R.id.listView);
        phone.waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0);
        layOut(messages);
        return messages;
    }

    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** A message tapped in the message tab's list plays its record in the window, which the live view gives up to it, and is marked in the list as the one playing. */
    @Test
    public void aMessageTappedInTheMessageTabPlaysItsRecord() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14", today));
        LCMediaLivePreviewFragment shown = openPage();
        RecyclerView messages = openTheMessageList(shown);
        // the second message (09:15, motion) has a cloud record
        messages.getChildAt(1).findViewById(R.id.message_layout).performClick();
        PlaybackControllerImpl controller = ((PlaybackPlugin) shown.findPlugin("Playback_TYPE")).getController$ims_app();
        phone.waitUntil(() -> "PLAYING".equals(controller.getPlayState()));
        assertEquals("PLAYING", controller.getPlayState());
        assertEquals(((PlayMessageListAdapter) messages.getAdapter()).getMessages().get(1), controller.getAlarmMessage());
        assertTrue(controller.isRecordMode());
        assertTrue(shown.requireView().findViewById(R.id.message_tool_layout).isShown());
        // it is marked there as the one playing: its row is bound selected, the others not
        layOut(messages);
        assertTrue(messages.getChildAt(1).findViewById(R.id.tv_message_time).isSelected());
        assertFalse(messages.getChildAt(0).findViewById(R.id.tv_message_time).isSelected());
    }

    /** A message's swipe Delete in the message tab's list deletes it on the cloud: it leaves the list, and a new query brings it not back. */
    @Test
    public void aMessageDeletedByItsSwipeInTheMessageTabLeavesTheListAndTheCloud() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14", today));
        LCMediaLivePreviewFragment shown = openPage();
        RecyclerView messages = openTheMessageList(shown);
        PlayMessageListAdapter list = (PlayMessageListAdapter) messages.getAdapter();
        long first = list.getMessages().get(0).getId();
        ((android.view.ViewGroup) messages.getChildAt(0).findViewById(R.id.swipe_layout)).getChildAt(0).performClick();
        phone.waitUntil(() -> list.getMessages().stream().noneMatch(message -> message.getId() == first));
        ((PlaybackPlugin) shown.findPlugin("Playback_TYPE")).getMessagePlugin$ims_app().reloadMessages();
        phone.act("wait 2000");
        assertTrue(list.getMessages().stream().noneMatch(message -> message.getId() == first));
    }

    /** Under the arm row that heads the message list, a row's removal takes its own message out of the list, not the one after it. */
    @Test
    public void aRowRemovedUnderTheArmRowTakesItsOwnMessage() {
        com.lc.message.bean.UniAlarmMessageInfo first = new com.lc.message.bean.UniAlarmMessageInfo();
        first.setId(1);
        com.lc.message.bean.UniAlarmMessageInfo second = new com.lc.message.bean.UniAlarmMessageInfo();
        second.setId(2);
        PlayMessageListAdapter list = new PlayMessageListAdapter(new java.util.ArrayList<>(java.util.Arrays.asList(first, second)),
                "6J0ABC1234567", RuntimeEnvironment.getApplication(), null, false);
        list.setShowArmRoot(true);
        // row 0 is the arm row, row 1 the first message
        list.removeMessage(1);
        assertEquals(java.util.Collections.singletonList(second), list.getMessages());
    }

    /** With the AI banner on, a list of more than twenty messages gives the banner a row of its own: every message keeps its row. */
    @Test
    public void theAiBannerTakesARowOfItsOwn() {
        java.util.List<com.lc.message.bean.UniAlarmMessageInfo> messages = new java.util.ArrayList<>();
        for (int id = 1; id <= 22; id++) {
            com.lc.message.bean.UniAlarmMessageInfo message = new com.lc.message.bean.UniAlarmMessageInfo();
            message.setId(id);
            messages.add(message);
        }
        PlayMessageListAdapter list = new PlayMessageListAdapter(messages, "6J0ABC1234567", RuntimeEnvironment.getApplication(), null, false);
        list.setBannerInfo(true, "Upgrade", "");
        // type 2 is the banner's row
        assertEquals(22, java.util.stream.IntStream.range(0, list.getItemCount()).filter(row -> list.getItemViewType(row) != 2).count());
    }

    /** A recording tapped in the playback tab's list (its time, as a finger through the list) plays in the window; the title bar stays. */
    @Test
    public void aRecordingTappedInThePlaybackTabsListPlaysInTheWindow() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14 08:00:", today + " 00:00:").replace("2026-12-14 09:15:", today + " 00:15:"));
        LCMediaLivePreviewFragment shown = openPage();
        PlaybackControllerImpl controller = ((PlaybackPlugin) shown.findPlugin("Playback_TYPE")).getController$ims_app();
        // the tab plays the day's last record (00:15, 20 s long, then the one before it) first; the earlier one is tapped
        phone.act("tap play_navgate_bottom_record");
        phone.waitFor("00:00:00 - 00:00:30");
        phone.act("tap 00:00:00 - 00:00:30");
        phone.act("wait 3000");
        assertEquals("1001", controller.getRecordInfo().getRecordId());
        assertEquals("PLAYING", controller.getPlayState());
        View settings = phone.find("iv_device_settings");
        assertTrue("the title bar's settings button is shown", settings != null && settings.isShown());
    }

    /** Share, then Confirm, on a recording that plays in the playback tab downloads that recording to its end, and no other. */
    @Test
    public void shareThenConfirmDownloadsTheRecordingThatPlays() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14 08:00:", today + " 00:00:").replace("2026-12-14 09:15:", today + " 00:15:"));
        openPage();
        forgetTheDownloads();
        phone.act("tap play_navgate_bottom_record");
        phone.waitFor("00:00:00 - 00:00:30");
        phone.act("tap 00:00:00 - 00:00:30");
        phone.act("wait 3000");
        phone.act("tap iv_device_share");
        phone.waitFor("Confirm");
        phone.act("tap Confirm");
        try {
            phone.waitUntil(() -> download.DownloadService.getInstance().findTaskById("1001") != null
                    && download.DownloadService.getInstance().findTaskById("1001").getDownloadState() == 1);
            assertEquals(1048576, new java.io.File(download.DownloadService.getInstance().findTaskById("1001").getSaveFilePath()).length());
            assertNull(download.DownloadService.getInstance().findTaskById("1002"));
        } finally {
            // a downloaded record would play from its file in the next test, and the cached 1002, moved to today here,
            // would show in the next test's list
            forgetTheDownloads();
            new cloud.dralafen.CloudCacheManager().deleteRecordsByIds("6J0ABC1234567", 0, "", java.util.Collections.singletonList("1002"), null);
        }
    }

    /** The downloads of records 1001 and 1002 are dropped, with their files (they are kept for the process: the message page's tests leave 1002's). */
    private void forgetTheDownloads() throws Exception {
        for (String id : new String[] {"1001", "1002"}) {
            com.android.lc.download.api.entity.LCDownloadTask task = download.DownloadService.getInstance().findTaskById(id);
            if (task == null) continue;
            app.storage.FileRepository.getInstance().deleteFileRecord(task.getSaveFilePath());
            download.DownloadService.getInstance().removeTask(task);
            phone.waitUntil(() -> download.DownloadService.getInstance().findTaskById(id) == null);
        }
    }

    /** A recording that plays shows its controls over the window: its play button, whose tap pauses the recording. */
    @Test
    public void aPlayingRecordingsPlayButtonIsShownAndItsTapPausesTheRecording() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14 08:00:", today + " 00:00:").replace("2026-12-14 09:15:", today + " 00:15:"));
        LCMediaLivePreviewFragment shown = openPage();
        PlaybackControllerImpl controller = ((PlaybackPlugin) shown.findPlugin("Playback_TYPE")).getController$ims_app();
        phone.act("tap play_navgate_bottom_record");
        phone.waitFor("00:00:00 - 00:00:30");
        phone.act("tap 00:00:00 - 00:00:30");
        phone.waitUntil(() -> "PLAYING".equals(controller.getPlayState()));
        View play = phone.find("iv_playback");
        assertTrue("the recording's play button is shown", play != null && play.isShown());
        phone.act("tap iv_playback");
        assertEquals("PAUSE", controller.getPlayState());
    }

    /** A playing message's sound button turns the sound on and off, and its full-screen button turns the page to landscape. */
    @Test
    public void aPlayingMessagesSoundAndFullScreenButtonsWork() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14", today));
        LCMediaLivePreviewFragment shown = openPage();
        PlaybackControllerImpl controller = ((PlaybackPlugin) shown.findPlugin("Playback_TYPE")).getController$ims_app();
        phone.act("tap play_navgate_bottom_message");
        phone.waitFor("Motion detected");
        phone.act("tap Motion detected");
        phone.waitUntil(() -> "PLAYING".equals(controller.getPlayState()));
        phone.act("tap iv_sound");
        assertTrue(controller.isPlayingState());
        assertTrue(phone.find("iv_sound").isSelected());
        phone.act("tap iv_sound");
        assertFalse(controller.isPlayingState());
        phone.act("tap iv_full_screen");
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shown.requireActivity().getRequestedOrientation());
    }

    /** After a message plays from the message tab, the playback tab lists the day's recordings, and one tapped there plays instead. */
    @Test
    public void aRecordingTappedAfterAMessagePlaysPlaysInItsPlace() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ChangedCloud.start(data -> data.replace("2026-12-14 08:00:", today + " 00:00:").replace("2026-12-14 09:15:", today + " 00:15:"));
        LCMediaLivePreviewFragment shown = openPage();
        PlaybackControllerImpl controller = ((PlaybackPlugin) shown.findPlugin("Playback_TYPE")).getController$ims_app();
        phone.act("tap play_navgate_bottom_message");
        phone.waitFor("Motion detected");
        phone.act("tap Motion detected");
        phone.waitUntil(() -> controller.isRecordMode() && "PLAYING".equals(controller.getPlayState()));
        phone.act("tap play_navgate_bottom_record");
        phone.waitFor("00:00:00 - 00:00:30");
        phone.act("tap 00:00:00 - 00:00:30");
        phone.waitUntil(() -> !controller.isRecordMode() && "PLAYING".equals(controller.getPlayState()));
        assertFalse("the recording plays, not the message", controller.isRecordMode());
        assertEquals("PLAYING", controller.getPlayState());
    }
}
