package com.mm.lc.media.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.message.bean.UniAlarmMessageInfo;
import com.lc.message.bean.UniMessageInfo;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.lc.media.message.adapter.MediaMessageAdapter;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.channel.cache.ChannelCache;
import app.mediaprovider.MediaProviders;
import driver.PhoneSession;
import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel's messages: the app's message opener (the media provider's message play, as a message
 * link or a record's message asks it) routes to the message page, which lists the cloud's alarms of
 * that channel and day, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePageTest {

    private static final String LIVING_ROOM = "_6J0ABC1234567_0";

    /** Each test starts from the data file's messages (one of them deletes). */
    @org.junit.Before
    public void startCloud() throws Exception {
        CloudServer.stop();
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    /** Logs in, lets the main window load the devices (which caches their channels), then opens the channel's messages of 14 Dec. */
    static ActivityController<LCMediaMessageActivity> openMessages(long messageId) throws Exception {
        // the channel cache outlives a test: the page waits for this test's device list, not an earlier test's
        ChannelCache.INSTANCE.removeChannel(LIVING_ROOM);
        messagedb.MessageDatabase.getInstance().clear();
        HomeDeviceListTest.logIn();
        Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        // the main window also stores the account's alarms, about when it caches the channel: the store is
        // cleared below once they are in, or they would land after the clear
        while ((ChannelCache.INSTANCE.getChannel(LIVING_ROOM) == null || messagedb.MessageDatabase.getInstance().queryCachedMessages(true).isEmpty())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(ChannelCache.INSTANCE.getChannel(LIVING_ROOM));
        long day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-14 12:00:00").getTime();
        // what the start opened before (the main window) is not this
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the phone's alarm store outlives a test too: the page would list an earlier test's stored alarms
        // (another cloud's, 5004 without its picture) before the day from this test's cloud
        messagedb.MessageDatabase.getInstance().clear();
        // the router keeps its providers for the process: the first test's application would open the page
        MediaProviders.getMediaAggProvider().init(RuntimeEnvironment.getApplication());
        MediaProviders.getMediaAggProvider().gotoMessagePlayAt(LIVING_ROOM, day, messageId, null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(LCMediaMessageActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(LCMediaMessageActivity.class, page).setup();
    }

    /** The ids of the page's portrait list (its end-of-list row, id 0, left out), once it shows the given number of messages. */
    public static List<Long> listed(Activity page, int count) throws Exception {
        List<Long> ids = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        while (ids.size() != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ids.clear();
            RecyclerView list = page.findViewById(R.id.rv_msg);
            for (UniAlarmMessageInfo message : list == null || list.getAdapter() == null ? new ArrayList<UniAlarmMessageInfo>()
                    : ((MediaMessageAdapter) list.getAdapter()).getMessages()) {
                if (message.getId() != 0) {
                    ids.add(message.getId());
                }
            }
            Thread.sleep(20);
        }
        return ids.size() == count ? ids : new ArrayList<>();
    }

    /** The demo account from the launcher, on the message tab once it lists the channels' newest alarms. */
    public static PhoneSession messageTab() throws Exception {
        messagedb.MessageDatabase.getInstance().clear();
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("message_tab");
        phone.act("tap message_tab");
        phone.waitFor("channel_message_name");
        return phone;
    }

    /** The message tab's living room row opens its page, on the day of its newest alarm: the three alarms of 14 Dec. */
    public static PhoneSession openLivingRoom(PhoneSession phone) throws Exception {
        phone.waitUntil(() -> ChannelCache.INSTANCE.getChannel(LIVING_ROOM) != null);
        phone.act("tap Living room");
        phone.waitUntil(() -> phone.top() instanceof LCMediaMessageActivity);
        assertEquals(java.util.Arrays.asList(5004L, 5003L, 5001L), listed(phone.top(), 3));
        return phone;
    }

    /** The alarm the page opens on (the row's newest, fetched again by its id) is the list's played row, and is read. */
    @Test
    public void theAlarmThePageOpensOnIsThePlayedRowAndIsRead() throws Exception {
        PhoneSession phone = openLivingRoom(messageTab());
        com.mm.lc.media.message.helper.MessagePlayHelper helper = org.koin.core.context.GlobalContext.INSTANCE.get()
                .getScope("LCMediaMessageActivity").get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(com.mm.lc.media.message.helper.MessagePlayHelper.class), null, null);
        UniAlarmMessageInfo first = ((MediaMessageAdapter) ((RecyclerView) phone.find("rv_msg")).getAdapter()).getMessages().get(0);
        phone.waitUntil(() -> first.getIsRead() == 1);
        assertEquals(5004L, helper.getCurrentMessage().getId());
        assertEquals(0, helper.getVerticalBusHolder().getPlayIndexNow());
        assertEquals(1, first.getIsRead());
    }

    /** The type filter offers the types of the channel's alarms; the picked one's alarms are listed, the filter marked. */
    @Test
    public void theTypeFilterListsThePickedTypesAlarms() throws Exception {
        PhoneSession phone = openLivingRoom(messageTab());
        phone.act("tap iv_filter");
        phone.waitFor("grid_dialog_sure");
        assertNotNull(phone.find("motion"));
        phone.act("tap human");
        phone.act("tap grid_dialog_sure");
        assertEquals(java.util.Arrays.asList(5004L, 5001L), listed(phone.top(), 2));
        org.junit.Assert.assertTrue(phone.find("iv_filter").isSelected());
    }

    /** A second type tapped before the filter has laid out the first tap's change is not taken; the first type's alarms are listed. */
    @Test
    public void aTypeTappedRightAfterAnotherLeavesTheFilterWorking() throws Exception {
        PhoneSession phone = openLivingRoom(messageTab());
        phone.act("tap iv_filter");
        phone.waitFor("grid_dialog_sure");
        android.view.View human = (android.view.View) phone.find("human").getParent();
        android.view.View motion = (android.view.View) phone.find("motion").getParent();
        human.performClick();
        motion.performClick();
        phone.act("tap grid_dialog_sure");
        assertEquals(java.util.Arrays.asList(5004L, 5001L), listed(phone.top(), 2));
    }

    /** The search opens the message search, whose field searches on the keyboard's search key. */
    @Test
    public void theSearchFindsTheMessagesOfTheWords() throws Exception {
        PhoneSession phone = openLivingRoom(messageTab());
        phone.act("tap iv_search");
        phone.settle();
        phone.act("type et_ai_search person");
        phone.act("enter et_ai_search");
        phone.waitFor("Person at the gate");
        assertEquals(com.mm.lc.media.base.message.LCMediaAiSearchMessageActivity.class, phone.top().getClass());
    }

    /** A channel with descriptive alerts shows the tab bar; its AI tab lists the alarms the AI tagged. */
    @Test
    public void theAiTabListsTheTaggedAlarms() throws Exception {
        driver.ChangedCloud.start(data -> data
                .replaceFirst("(\"name\": \"Living room\", \"status\": \"online\",)", "$1 \"vasRightsList\": [{\"vasCurrentType\": \"aiStrategy\", "
                        + "\"vasCurrentStatus\": \"using\", \"vasSupportRights\": [{\"rightType\": \"descriptiveAlert\", \"isCurrentSupport\": \"true\"}]}],")
                .replace("\"title\": \"Person detected\",", "\"title\": \"Person detected\", \"aiTag\": \"person\","));
        PhoneSession phone = openLivingRoom(messageTab());
        phone.act("tap AI");
        assertEquals(java.util.Collections.singletonList(5004L), listed(phone.top(), 1));
    }

    /**
     * The page's list is the content of its refresh layout, which pulls and loads it: no library text lies over the
     * list. So is the landscape list's.
     */
    @Test
    public void theListIsTheContentOfItsRefreshLayout() throws Exception {
        PhoneSession phone = openLivingRoom(messageTab());
        org.junit.Assert.assertSame(phone.find("refresh_layout"), phone.find("rv_msg").getParent());
        org.junit.Assert.assertNull(phone.find("The content view in SmartRefreshLayout is empty. Do you forget to add it in xml layout file?"));
        phone.act("rotate");
        phone.act("tap iv_land_msg_list");
        phone.settle();
        org.junit.Assert.assertSame(phone.find("refresh_layout"), phone.find("rv_msg").getParent());
    }

    /** A row reads: its title over its time, not on it, and the hidden report card hides its text; the title tapped plays its record from its time. */
    @Test
    public void aRowsTitleReadsAndTappedPlaysItsRecord() throws Exception {
        PhoneSession phone = openLivingRoom(messageTab());
        android.graphics.Rect title = new android.graphics.Rect(), time = new android.graphics.Rect();
        phone.find("Motion detected").getGlobalVisibleRect(title);
        phone.find("09:15:02").getGlobalVisibleRect(time);
        assertTrue(title.width() > 0 && !android.graphics.Rect.intersects(title, time));
        org.junit.Assert.assertNull(phone.find("tv_report_content"));
        // its record (09:15:00 to 09:15:20) plays from its time
        phone.act("tap Motion detected");
        phone.waitUntil(() -> ((TextView) phone.find("record_play_window_state")).getText().toString().startsWith("Playing 09:15"));
        assertTrue(((TextView) phone.find("record_play_window_state")).getText().toString().startsWith("Playing 09:15"));
    }

    @Test
    public void aChannelsMessagesListTheCloudsAlarmsOfTheDay() throws Exception {
        Activity page = openMessages(5004L).get();
        List<Long> ids = listed(page, 3);
        // the living room's three alarms of 14 Dec; the front door's are not listed
        assertEquals(java.util.Arrays.asList(5004L, 5003L, 5001L), ids);
    }

    /** Taps a view past the app's double-tap guards. */
    static void tap(android.view.View view) throws Exception {
        driver.PhoneSession.forgetTheLastTap();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list as the page shows it (its end-of-list row, id 0, left out) once the edit page has closed and the list holds that many messages. */
    static List<UniAlarmMessageInfo> afterEdit(Activity page, int count) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean editing = page.findViewById(R.id.tv_mark_as_read) != null;
            List<UniAlarmMessageInfo> messages = ((MediaMessageAdapter) ((RecyclerView) page.findViewById(R.id.rv_msg)).getAdapter()).getMessages()
                    .stream().filter(message -> message.getId() != 0).collect(java.util.stream.Collectors.toList());
            if (!editing && messages.size() == count) {
                return messages;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the edit page did not close on a list of " + count);
    }

    @Test
    public void theEditPageMarksTheChosenMessagesRead() throws Exception {
        Activity page = openMessages(5004L).get();
        assertEquals(3, listed(page, 3).size());
        tap(page.findViewById(R.id.iv_edit));
        tap(page.findViewById(R.id.select_all));
        tap(page.findViewById(R.id.tv_mark_as_read));
        for (UniAlarmMessageInfo message : afterEdit(page, 3)) {
            assertEquals(UniMessageInfo.ReadType.Readed, message.getReadType());
        }
    }

    @Test
    public void theEditPageDeletesTheChosenMessageFromTheCloud() throws Exception {
        Activity page = openMessages(5004L).get();
        assertEquals(3, listed(page, 3).size());
        tap(page.findViewById(R.id.iv_edit));
        RecyclerView choices = page.findViewById(R.id.recycler_view);
        choices.measure(0, 0);
        choices.layout(0, 0, 1080, 2000);
        // the newest, 5004
        tap(choices.getLayoutManager().findViewByPosition(0));
        tap(page.findViewById(R.id.tv_delete));
        android.app.Dialog question = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(withText(question.getWindow().getDecorView(), page.getString(R.string.common_confirm)));
        List<Long> left = new ArrayList<>();
        for (UniAlarmMessageInfo message : afterEdit(page, 2)) {
            left.add(message.getId());
        }
        assertEquals(java.util.Arrays.asList(5003L, 5001L), left);
        // gone from the cloud too: the page opened again lists the two left
        assertEquals(java.util.Arrays.asList(5003L, 5001L), listed(openMessages(5003L).get(), 2));
    }

    @Test
    public void theDayEmptiedOnTheEditPageShowsThatItHasNoMessages() throws Exception {
        Activity page = openMessages(5004L).get();
        assertEquals(3, listed(page, 3).size());
        android.view.View edit = page.findViewById(R.id.iv_edit);
        assertEquals(android.view.View.VISIBLE, edit.getVisibility());
        tap(edit);
        tap(page.findViewById(R.id.select_all));
        tap(page.findViewById(R.id.tv_delete));
        tap(withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_confirm)));
        afterEdit(page, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the list's place says the day has no messages, and there is nothing left to edit
        android.view.View empty = withText(page.getWindow().getDecorView(), page.getString(R.string.message_message_emptymsg));
        assertNotNull(empty);
        org.junit.Assert.assertTrue(empty.isShown());
        org.junit.Assert.assertFalse(edit.isShown());
    }

    @Test
    public void choosingAMessageWithoutARecordStopsTheRecordInPlay() throws Exception {
        Activity page = openMessages(5004L).get();
        assertEquals(3, listed(page, 3).size());
        com.mm.lc.media.message.helper.MessagePlayHelper helper = org.koin.core.context.GlobalContext.INSTANCE.get()
                .getScope("LCMediaMessageActivity").get(kotlin.jvm.JvmClassMappingKt.getKotlinClass(com.mm.lc.media.message.helper.MessagePlayHelper.class), null, null);
        RecyclerView list = page.findViewById(R.id.rv_msg);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // 5003, whose record plays
        tap(list.getLayoutManager().findViewByPosition(1));
        long end = System.currentTimeMillis() + 20000;
        while (!helper.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(5003L, helper.getCurrentMessage().getId());
        assertEquals("1002", helper.getCurrentRecord() == null ? null : helper.getCurrentRecord().getRecordId());
        org.junit.Assert.assertTrue(helper.isPlaying());
        // 5004, which has no record
        tap(list.getLayoutManager().findViewByPosition(0));
        end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(5004L, helper.getCurrentMessage().getId());
        org.junit.Assert.assertNull(helper.getCurrentRecord());
        org.junit.Assert.assertFalse(helper.isPlaying());
    }

    /** The page with the newest message's picture unfetchable, its cover tapped once that load failed; whether the device asks its password. */
    static boolean coverTapAsksForThePassword(String devicePassword) throws Exception {
        driver.ChangedCloud.start(data -> data
                .replace("\"alarmId\": \"5004\",", "\"alarmId\": \"5004\", \"picture\": \"http://127.0.0.1:1/5004.jpg\",")
                .replace("\"properties\": {\"closeCamera\": false, \"std_privacyModeEnable\": false, \"std_algMallCroDetRegion\"",
                        "\"properties\": {\"ability.encryptPassword\": \"" + devicePassword + "\", \"closeCamera\": false, \"std_privacyModeEnable\": false, \"std_algMallCroDetRegion\""));
        Activity page = openMessages(5004L).get();
        assertEquals(3, listed(page, 3).size());
        RecyclerView list = page.findViewById(R.id.rv_msg);
        // the page sets its list again when the day comes from the cloud, and the rows may come back on other
        // holders: the cover is the one the newest message shows now, not one looked up once
        android.view.View cover;
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 2000);
            cover = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_cover);
            if ("no_encrypt_permission".equals(cover.getTag()) || System.currentTimeMillis() > end) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("no_encrypt_permission", cover.getTag());
        tap(cover);
        String title = page.getString(R.string.device_settings_video_encrypt);
        end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.view.View asked = dialog == null ? null : withText(dialog.getWindow().getDecorView(), title);
            if (asked != null && asked.isShown()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void aCoverThatDidNotLoadAsksForThePasswordOfADeviceThatEncryptsItsPictures() throws Exception {
        org.junit.Assert.assertTrue(coverTapAsksForThePassword("Secret123"));
    }

    @Test
    public void aCoverThatDidNotLoadOfADeviceThatKeepsItsPicturesPlainAsksNoPassword() throws Exception {
        org.junit.Assert.assertFalse(coverTapAsksForThePassword(""));
    }

    /** From the start: the living room's live page (its alarms dated today), whose message tapped opens the message page on it. */
    static PhoneSession openFromTheLivePage(String message) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        driver.ChangedCloud.start(data -> data.replace("2026-12-14", today));
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = PhoneSession.logInDemo();
        phone.tapHomeCard("Living room");
        phone.waitFor(message);
        phone.act("tap " + message);
        phone.waitUntil(() -> phone.top() instanceof LCMediaMessageActivity);
        // the message is fetched again, its record found and played
        phone.waitUntil(() -> ((TextView) phone.find("record_play_window_state")).getText().toString().startsWith("Playing"));
        return phone;
    }

    /** Back to the main window, the Me tab's local files list a downloaded record. */
    private static boolean aFileIsAmongTheLocalFiles(PhoneSession phone) throws Exception {
        for (String action : new String[]{"back", "back", "tap mine_tab", "tap me_local_files"}) {
            phone.act(action);
            phone.settle();
        }
        return ((TextView) phone.waitFor("tv_download_name")).getText().toString().endsWith(".mp4");
    }

    /** The message's record downloads to the phone: saved, it is among the local files of the Me tab. */
    @Test
    public void theDownloadButtonSavesTheMessagesRecordToThePhone() throws Exception {
        PhoneSession phone = openFromTheLivePage("Motion detected");
        phone.act("tap iv_download");
        String saved = phone.top().getString(R.string.me_gallery_saved_to_phone_toast);
        phone.waitUntil(() -> saved.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(saved, String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(aFileIsAmongTheLocalFiles(phone));
    }

    /** The clip button downloads the message's record for the video editor (whose page is not in the build): it is among the local files. */
    @Test
    public void theClipButtonDownloadsTheMessagesRecordForTheEditor() throws Exception {
        PhoneSession phone = openFromTheLivePage("Motion detected");
        phone.act("tap iv_clip");
        phone.act("wait 3000");
        assertTrue(aFileIsAmongTheLocalFiles(phone));
    }

    /** The calendar shows the listed day; its previous-day arrow lists the day before (the living room has no alarm then). */
    @Test
    public void thePreviousDayArrowListsTheDayBefore() throws Exception {
        PhoneSession phone = openFromTheLivePage("Motion detected");
        TextView calendar = (TextView) phone.find("iot_tv_calendar_message");
        assertEquals(phone.top().getString(R.string.device_middle_page_today), calendar.getText().toString());
        phone.act("tap iot_message_date_pre");
        String yesterday = new SimpleDateFormat("MM/dd", Locale.US).format(new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        assertEquals(yesterday, calendar.getText().toString());
        MediaMessageAdapter shown = (MediaMessageAdapter) ((RecyclerView) phone.top().findViewById(R.id.rv_msg)).getAdapter();
        phone.waitUntil(() -> shown.getMessages().isEmpty());
        assertTrue(shown.getMessages().isEmpty());
        assertTrue(phone.find("iot_message_date_next").isEnabled());
    }

    static android.view.View withText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
