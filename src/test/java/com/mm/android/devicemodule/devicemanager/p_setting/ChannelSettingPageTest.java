package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_moresetting.ChannelMoreSettingFragment;
import com.mm.android.devicemodule.devicemanager.p_moresetting.DeviceMoreSettingActivity;
import com.mm.lc.media.record.LCMediaRecordActivity;
import com.mm.lc.mediasettingsmodule.PreviewSettingActivity;
import com.mm.lc.mediasettingsmodule.p_viewsettings.LCViewSettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

import driver.PhoneSession;
import live.LivePagePlugin;

/**
 * A camera's channel settings, as the app gets there: the camera's record page (the playback jump
 * protocol, as RecordPageTest opens it) has a settings button, which opens the settings page of its
 * channel; the page names the channel's device and its status, shows the rows the channel supports
 * only, its more settings row opens the channel's more settings and its view settings row plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSettingPageTest extends SettingsPageBase {
    private static final String CAMERA = "6J0ABC1234567";
    /** The record page the test opened: closed after it, or its player hears the next test's pages. */
    private static PhoneSession record;

    @After
    public void closeTheRecordPage() throws Exception {
        if (record != null) {
            while (record.top() != null && !(record.top() instanceof LCMediaRecordActivity) && !(record.top() instanceof com.mm.android.ims.MainActivity)) {
                record.act("back");
                record.settle();
            }
            if (record.top() instanceof LCMediaRecordActivity) {
                record.act("tap iv_back");
                record.settle();
            }
        }
        record = null;
        // the main window's list load may still be on its way; the cloud starts over, a deleted camera with it
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
        CloudServer.start(0);
    }

    @Test
    public void theRecordPagesSettingsOpenTheChannelsRows() throws Exception {
        PhoneSession phone = openChannelSettings();
        Fragment page = ((DeviceSettingActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.device_setting_fragment);
        assertTrue(page instanceof ChannelSettingFragment);

        assertNotNull(phone.find("IPC-C22EP"));
        assertNotNull(phone.find("Online"));
        // the camera reports no night vision or cross line abilities: those rows stay hidden
        assertNull(phone.find(phone.top().getString(R.string.device_manager_night_setting)));
        assertNull(phone.find(phone.top().getString(R.string.device_settings_cross_line_detection)));

        phone.act("tap " + phone.top().getString(R.string.device_setting_more));
        phone.settle();
        assertEquals(DeviceMoreSettingActivity.class, phone.top().getClass());
        Fragment more = ((DeviceMoreSettingActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.comment);
        assertTrue(more instanceof ChannelMoreSettingFragment);
    }

    /**
     * The channel page's delete asks first: cancelled, the camera stays in the cloud; confirmed,
     * the cloud drops it.
     */
    @Test
    public void theChannelPageDeletesTheCameraOnlyWhenConfirmed() throws Exception {
        PhoneSession phone = openChannelSettings();
        phone.act("tap device_setting_remove_btn");
        phone.settle();
        phone.act("tap " + phone.top().getString(R.string.common_cancel));
        phone.act("wait 1000");
        phone.settle();
        assertTrue(CloudServer.deviceIds().contains(CAMERA));

        phone.act("tap device_setting_remove_btn");
        phone.settle();
        phone.act("tap " + phone.top().getString(R.string.common_delete));
        phone.waitUntil(() -> !CloudServer.deviceIds().contains(CAMERA));
        assertFalse(CloudServer.deviceIds().contains(CAMERA));
    }

    /** The user's own online camera may be handed over: its channel page offers the transfer button. */
    @Test
    public void theOwnCamerasPageOffersTheTransfer() throws Exception {
        PhoneSession phone = openChannelSettings();
        assertNotNull(phone.find("device_setting_transfer_btn"));
    }

    /** The channel page's view settings row opens the picture settings page, which plays the channel. */
    @Test
    public void theViewSettingsRowPlaysTheChannel() throws Exception {
        PhoneSession phone = openChannelSettings();
        phone.act("tap " + phone.top().getString(R.string.device_setting_view_settings));
        phone.settle();
        assertEquals(PreviewSettingActivity.class, phone.top().getClass());
        Fragment page = ((PreviewSettingActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(com.mm.lc.mediasettingsmodule.R.id.preview_setting_fragment);
        assertTrue(page instanceof LCViewSettingsFragment);
        LivePagePlugin picture = ((LCViewSettingsFragment) page).getVideoView();
        phone.waitUntil(() -> "PLAYING".equals(picture.getPlayState()));
        assertEquals("PLAYING", picture.getPlayState());
    }

    /** Logs in and opens the camera's record page, whose settings button opens its channel's settings. */
    private static PhoneSession openChannelSettings() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.openRecords("Living room", CAMERA, "2026-12-14 12:00:00");
        assertEquals(LCMediaRecordActivity.class, phone.top().getClass());
        record = phone;
        phone.act("tap iv_device_settings");
        phone.settle();
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());
        return phone;
    }
}
