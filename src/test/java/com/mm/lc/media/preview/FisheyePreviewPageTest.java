package com.mm.lc.media.preview;

import com.mm.lc.media.preview.plugin.fisheye.PlayPlugin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A tap on the home card of a channel with the fish-eye ability opens the fisheye live page, which plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class FisheyePreviewPageTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        ChangedCloud.start(FisheyePreviewPageTest::fisheye);
        // an earlier class's living room channel, without the fish-eye ability, outlives its app in the channel cache
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
    }

    /** The living room camera is a fish-eye camera here, with voice replies. */
    private static String fisheye(String data) {
        return data.replace("\"refs\": \"CloudStorageSupport,DeviceAlarmSound,Snapshot,LocalRecord,AudioTalk,PTZ\"",
                "\"refs\": \"CloudStorageSupport,DeviceAlarmSound,Snapshot,LocalRecord,AudioTalk,PTZ,cm_fishEye,VoiceReply\"");
    }

    /** A talk left open (the talk SDK stand-in keeps it in statics) would answer the next talk test's check. */
    @org.junit.After
    public void endTheTalk() {
        com.lc.lcsdk.LCSDK_Talk.stopTalk();
        com.lc.lcsdk.LCSDK_Talk.setSpeechChange(false, 0, 1f);
    }

    @AfterClass
    public static void stopCloud() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    @Test
    public void aFisheyeChannelOpensTheFisheyePageWhichPlaysIt() throws Exception {
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = PhoneSession.logInDemo();
        phone.tapHomeCard("Living room");

        assertEquals(LCMediaFishEyePreviewActivity.class, phone.top().getClass());
        assertNotNull(phone.find("Living room"));
        Map<String, Object> plugins = ReflectionHelpers.getField(phone.top(), "plugins");
        PlayPlugin play = (PlayPlugin) plugins.get("PLAY_PLUGIN_TYPE");
        phone.waitUntil(() -> "PLAYING".equals(play.getLivePlayController().player().playState()));
        assertEquals("PLAYING", play.getLivePlayController().player().playState());
    }

    /** The talk button opens talk with the camera: when the talk is open the button shows talking. */
    @Test
    public void talkOpensWithTheCamera() throws Exception {
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = PhoneSession.logInDemo();
        phone.tapHomeCard("Living room");
        phone.act("tap fisheye_talk");
        phone.settle();
        phone.act("grant");
        phone.settle();

        assertTrue(phone.find("fisheye_talk").isSelected());
        assertTrue(com.lc.lcsdk.LCSDK_Talk.isTalkingWith("6J0ABC1234567"));
        phone.act("back");
        phone.settle();
    }

    /** Once the fish-eye picture plays, it is kept as the channel's cover, the picture its home card shows. */
    @Test
    public void thePlayingPictureBecomesTheChannelsCover() throws Exception {
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = PhoneSession.logInDemo();
        phone.tapHomeCard("Living room");

        // the user's own folder, known once logged in
        java.io.File cover = new java.io.File(app.mine.filemanager.FileManagerHolder.Accessor.get().getPlayUrl("6J0ABC1234567", "0"));
        assertTrue(cover.length() > 0);
    }

    /** On an IoT camera that can change its talk's voice, the voice button opens the voice choices; "electronic" picked there reaches the talk (type 3). */
    @Test
    public void aVoicePickedDuringTheTalkReachesTheTalk() throws Exception {
        ChangedCloud.start(data -> fisheye(data).replace("cm_fishEye,", "cm_fishEye,P_VCTalk,")
                .replaceFirst("(\"deviceId\": \"6J0ABC1234567\",\\s*\"productId\": )\"\"", "$1\"P100\""));
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        try {
            app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
            PhoneSession phone = PhoneSession.logInDemo();
            phone.tapHomeCard("Living room");
            phone.act("tap fisheye_talk");
            phone.settle();
            phone.act("grant");
            phone.settle();
            assertEquals(0, com.lc.lcsdk.LCSDK_Talk.getSpeechType());
            phone.act("tap iv_vc_talk");
            phone.settle();
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.electronic_tv).performClick();
            phone.settle();
            assertEquals(3, com.lc.lcsdk.LCSDK_Talk.getSpeechType());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("P100_6J0ABC1234567_0");
            app.home.HomeDeviceRepository.INSTANCE.clearCaches();
            ChangedCloud.start(FisheyePreviewPageTest::fisheye);
        }
    }

    /** On an IoT camera (one with a product id) the voice reply button lists the camera's replies; the one tapped, the camera rings. */
    @Test
    public void aPickedVoiceReplyIsRungByTheCamera() throws Exception {
        ChangedCloud.start(data -> fisheye(data)
                .replaceFirst("(\"deviceId\": \"6J0ABC1234567\",\\s*\"productId\": )\"\"", "$1\"P100\"")
                .replaceFirst("\"properties\": \\{\"closeCamera\"", "\"properties\": {\"ringConfigReply\": ["
                        + "{\"name\": \"Just a moment\", \"type\": 1, \"index\": 3, \"state\": 1, \"url\": \"\", \"ringMode\": 0, \"ringSet\": false, \"relateType\": 2}],"
                        + " \"closeCamera\""));
        // the home devices of earlier tests, the camera among them without its product id
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        try {
            app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
            PhoneSession phone = PhoneSession.logInDemo();
            phone.tapHomeCard("Living room");
            assertEquals(LCMediaFishEyePreviewActivity.class, phone.top().getClass());
            phone.act("tap fisheye_replay");
            phone.settle();
            phone.waitFor("Just a moment");
            phone.act("tap Just a moment");
            // the dialog closes once the camera has the reply
            phone.waitUntil(() -> ((androidx.fragment.app.FragmentActivity) phone.top()).getSupportFragmentManager()
                    .findFragmentByTag("VoiceReplyDialog") == null);

            assertEquals(3, CloudServer.takeServiceCall("6J0ABC1234567", "RingBell").getAsJsonObject().get("index").getAsInt());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("P100_6J0ABC1234567_0");
            app.home.HomeDeviceRepository.INSTANCE.clearCaches();
            ChangedCloud.start(FisheyePreviewPageTest::fisheye);
        }
    }

    /** On a camera that rings no reply itself (neither fish-eye nor O2O doorbell) the reply tapped is written to its replies; a write that fails is told and the list shows again. */
    @Test
    public void aReplyThatCannotBeWrittenIsToldAndTheListShowsAgain() throws Exception {
        ChangedCloud.start(data -> data
                .replaceFirst("(\"deviceId\": \"6J0ABC1234567\",\\s*\"productId\": )\"\"", "$1\"P100\"")
                .replaceFirst("\"properties\": \\{\"closeCamera\"", "\"properties\": {\"ringConfigReply\": ["
                        + "{\"name\": \"Just a moment\", \"type\": 1, \"index\": 3, \"state\": 1, \"url\": \"\", \"ringMode\": 0, \"ringSet\": false, \"relateType\": 2}],"
                        + " \"closeCamera\""));
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        try {
            app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
            PhoneSession phone = PhoneSession.logInDemo();
            phone.waitForHomeCard("Living room");
            app.media.MediaChannel channel = app.channel.cache.ChannelCache.INSTANCE.getChannel("P100_6J0ABC1234567_0");
            androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) phone.top()).getSupportFragmentManager();
            com.mm.lc.media.preview.ui.VoiceReplyDialog.Factory.newInstance(channel, () -> kotlin.Unit.INSTANCE).show(fragments, "VoiceReplyDialog");
            phone.settle();
            phone.waitFor("Just a moment");
            // the cloud goes away before the reply is tapped: the write fails
            CloudServer.stop();
            phone.act("tap Just a moment");
            String failed = phone.top().getString(R.string.play_call_respond_failed);
            phone.waitUntil(() -> failed.contentEquals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

            assertEquals(failed, String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertNotNull(phone.find("Just a moment"));
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("P100_6J0ABC1234567_0");
            app.home.HomeDeviceRepository.INSTANCE.clearCaches();
            ChangedCloud.start(FisheyePreviewPageTest::fisheye);
        }
    }

    /** On a camera that rings no reply itself the reply tapped is written as the only one set among the listed replies, and the replies of other kinds the list leaves out are written back as they were. */
    @Test
    public void aReplyWrittenIsTheOnlyOneSetAndKeepsTheRepliesNotListed() throws Exception {
        ChangedCloud.start(data -> data
                .replaceFirst("(\"deviceId\": \"6J0ABC1234567\",\\s*\"productId\": )\"\"", "$1\"P100\"")
                .replaceFirst("\"properties\": \\{\"closeCamera\"", "\"properties\": {\"ringConfigReply\": ["
                        + "{\"name\": \"On my way\", \"type\": 1, \"index\": 1, \"state\": 1, \"url\": \"\", \"ringMode\": 0, \"ringSet\": true, \"relateType\": 2},"
                        + "{\"name\": \"Just a moment\", \"type\": 1, \"index\": 3, \"state\": 1, \"url\": \"\", \"ringMode\": 0, \"ringSet\": false, \"relateType\": 2},"
                        + "{\"name\": \"Welcome\", \"type\": 1, \"index\": 5, \"state\": 1, \"url\": \"\", \"ringMode\": 0, \"ringSet\": true, \"relateType\": 1}],"
                        + " \"closeCamera\""));
        app.home.HomeDeviceRepository.INSTANCE.clearCaches();
        try {
            app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
            PhoneSession phone = PhoneSession.logInDemo();
            phone.waitForHomeCard("Living room");
            app.media.MediaChannel channel = app.channel.cache.ChannelCache.INSTANCE.getChannel("P100_6J0ABC1234567_0");
            androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) phone.top()).getSupportFragmentManager();
            com.mm.lc.media.preview.ui.VoiceReplyDialog.Factory.newInstance(channel, () -> kotlin.Unit.INSTANCE).show(fragments, "VoiceReplyDialog");
            phone.settle();
            phone.waitFor("Just a moment");
            phone.act("tap Just a moment");
            phone.waitUntil(() -> fragments.findFragmentByTag("VoiceReplyDialog") == null);

            // the camera's replies as it keeps them after the write
            java.util.List<com.mm.lc.media.preview.ui.VoiceReplyDialog.VoiceReplyResponse> written = (java.util.List) new com.lc.lib.http.bean.IotManager().getPropertiesSync(
                    new com.lc.lib.http.bean.IOTPropGetParam.Builder("6J0ABC1234567", "P100").channelId("0").addProperty("ringConfigReply").builder(), Object.class).data();
            assertEquals("[false, true, true]", String.valueOf(written.stream().map(reply -> reply.getRingSet()).collect(java.util.stream.Collectors.toList())));
            assertEquals("Welcome", written.get(2).getName());
        } finally {
            app.channel.cache.ChannelCache.INSTANCE.removeChannel("P100_6J0ABC1234567_0");
            app.home.HomeDeviceRepository.INSTANCE.clearCaches();
            ChangedCloud.start(FisheyePreviewPageTest::fisheye);
        }
    }

    /** The reply list made again by the system (the phone turned while it shows, its channel not kept) closes; the page stays. */
    @Test
    public void theReplyListMadeAgainByTheSystemCloses() {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> shown =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        app.media.MediaChannel channel = new app.media.MediaChannel("6J0ABC1234567", 0, "P100", storage.JsonUtils.fromJson("{}", com.mm.lc.baseplaymodule.cache.entity.MediaConfig.class), "", "");
        com.mm.lc.media.preview.ui.VoiceReplyDialog.Factory.newInstance(channel, () -> kotlin.Unit.INSTANCE)
                .show(shown.get().getSupportFragmentManager(), "VoiceReplyDialog");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        shown.recreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown.get().getSupportFragmentManager().findFragmentByTag("VoiceReplyDialog") == null);
    }
}
