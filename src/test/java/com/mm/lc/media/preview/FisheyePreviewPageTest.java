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

/**
 * A tap on the home card of a channel with the fish-eye ability opens the fisheye live page, which plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class FisheyePreviewPageTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        // The living room camera is a fish-eye camera here.
        ChangedCloud.start(data -> data.replace("\"refs\": \"CloudStorageSupport,DeviceAlarmSound,Snapshot,LocalRecord,AudioTalk,PTZ\"",
                "\"refs\": \"CloudStorageSupport,DeviceAlarmSound,Snapshot,LocalRecord,AudioTalk,PTZ,cm_fishEye\""));
        // an earlier class's living room channel, without the fish-eye ability, outlives its app in the channel cache
        app.channel.cache.ChannelCache.INSTANCE.removeChannel("_6J0ABC1234567_0");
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
        assertEquals("PLAYING", play.getLivePlayController().player().playState());
    }
}
