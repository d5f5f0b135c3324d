package com.mm.lc.media.preview;

import android.Manifest;
import android.widget.CheckBox;

import com.lc.device.helper.BasicDeviceHelper;
import com.mm.lc.media.preview.plugin.fisheye.PlayPlugin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import app.host.HostManager;
import app.mediaprovider.MediaProviders;
import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel with the fish-eye ability opens the fisheye live page (as an alarm's live view opens a channel),
 * which plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class FisheyePreviewPageTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        // The living room camera is a fish-eye camera here.
        ChangedCloud.start(data -> data.replace("\"refs\": \"CloudStorageSupport,DeviceAlarmSound,Snapshot,LocalRecord,AudioTalk,PTZ\"",
                "\"refs\": \"CloudStorageSupport,DeviceAlarmSound,Snapshot,LocalRecord,AudioTalk,PTZ,cm_fishEye\""));
    }

    @AfterClass
    public static void stopCloud() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    @Test
    public void aFisheyeChannelOpensTheFisheyePageWhichPlaysIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PhoneSession phone = new PhoneSession();
        phone.start();
        phone.act("tap privacy_agree");
        phone.settle();
        HostManager.Companion.getInstance().changeEnvironment(phone.top(), "Custom", CloudServer.hostPort(), 0);
        if (phone.find("login_login") != null) {
            phone.act("type login_username demo@example.com");
            phone.act("type login_password Demo1234");
            ((CheckBox) phone.find("protocol_cb")).setChecked(true);
            phone.act("tap login_login");
            phone.act("wait 3000");
            phone.settle();
        }
        for (int i = 0; i < 100 && phone.find("Living room") == null; i++) {
            phone.act("wait 100");
        }

        MediaProviders.getMediaAggProvider().playChannel(BasicDeviceHelper.getChannelUUID("", "6J0ABC1234567", "0"), true);
        phone.settle();
        phone.act("wait 500");
        phone.settle();

        assertEquals(LCMediaFishEyePreviewActivity.class, phone.top().getClass());
        assertNotNull(phone.find("Living room"));
        Map<String, Object> plugins = ReflectionHelpers.getField(phone.top(), "plugins");
        PlayPlugin play = (PlayPlugin) plugins.get("PLAY_PLUGIN_TYPE");
        assertEquals("PLAYING", play.getLivePlayController().player().playState());
    }
}
