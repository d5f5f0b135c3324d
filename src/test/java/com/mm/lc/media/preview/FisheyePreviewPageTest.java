package com.mm.lc.media.preview;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.lc.media.preview.plugin.fisheye.PlayPlugin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import app.host.HostManager;
import cloudserver.CloudServer;
import driver.ChangedCloud;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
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

        phone.act("wait 1000");
        phone.settle();
        RecyclerView list = (RecyclerView) phone.find("device_list");
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(com.lc.lib.R.id.device_name);
            if (shown != null && "Living room".contentEquals(shown.getText())) {
                card = list.getChildAt(i).findViewById(com.lc.lib.R.id.content);
            }
        }
        // The card's tap guard counts from the app's start.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        card.performClick();
        phone.settle();
        phone.act("wait 1000");
        phone.settle();

        assertEquals(LCMediaFishEyePreviewActivity.class, phone.top().getClass());
        assertNotNull(phone.find("Living room"));
        Map<String, Object> plugins = ReflectionHelpers.getField(phone.top(), "plugins");
        PlayPlugin play = (PlayPlugin) plugins.get("PLAY_PLUGIN_TYPE");
        assertEquals("PLAYING", play.getLivePlayController().player().playState());
    }
}
