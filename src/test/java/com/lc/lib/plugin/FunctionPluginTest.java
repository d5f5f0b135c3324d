package com.lc.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lc.lib.R;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;
import driver.PhoneSession;

/**
 * A camera's large card on the home tab carries its channel's action bar under the picture: the
 * functions the cloud gives the channel (privacy, then the siren) in its two slots, and the settings
 * button, which opens the camera's settings page. The privacy slot closes the camera through the
 * cloud and then shows selected, with the notice. The siren, once confirmed, sounds for the time the
 * device answers, counted down beside its slot; a tap on the countdown stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionPluginTest extends SettingsPageBase {

    /** The list load may still be on its way; the cloud starts over from its data file. */
    @After
    public void cancelTheListLoad() throws Exception {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
        CloudServer.start(0);
    }

    /** Logged in with the large cards chosen earlier: the camera's action bar is shown. */
    private static PhoneSession cameraCard() throws Exception {
        app.host.AnalyticsReporter.instance().setModeDisplay(com.lc.lib.constract.DeviceMode.LARGE_DEVICE.getDeviceModeType());
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("action_child_item_3");
        // the card can show before the main window caches the camera's channel, which the bar's functions act on
        phone.waitUntil(() -> app.channel.cache.ChannelCache.INSTANCE.getChannel("_6J0ABC1234567_0") != null);
        phone.act("wait 1000");
        phone.settle();
        return phone;
    }

    @Test
    public void settingsButtonOpensTheCamerasSettings() throws Exception {
        PhoneSession phone = cameraCard();
        phone.act("tap action_child_item_3");
        phone.settle();
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());
        assertEquals("6J0ABC1234567", phone.top().getIntent().getStringExtra("device_id"));
    }

    @Test
    public void privacySlotClosesTheCamera() throws Exception {
        PhoneSession phone = cameraCard();
        View privacy = phone.find("action_child_item_1");
        assertEquals("PRIVACY", privacy.getTag());
        assertEquals("SIREN", phone.find("action_child_item_2").getTag());
        phone.act("tap action_child_item_1");
        phone.waitUntil(() -> phone.find("action_child_item_1").isSelected());
        assertTrue(phone.find("action_child_item_1").isSelected());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.play_shared_privacy_mode_enabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sirenSoundsForTheDevicesTimeUntilItsCountdownIsTapped() throws Exception {
        PhoneSession phone = cameraCard();
        View siren = phone.find("action_child_item_2");
        phone.act("tap action_child_item_2");
        phone.settle();
        phone.act("tap Confirm");
        phone.waitUntil(siren::isSelected);
        android.widget.TextView countdown = (android.widget.TextView) phone.find("action_subchild_item_2");
        assertEquals("30s", countdown.getText().toString());
        phone.act("tap action_subchild_item_2");
        phone.waitUntil(() -> !siren.isSelected());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals("Siren off", ShadowToast.getTextOfLatestToast());
    }
}
