package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.PhoneSession;

/**
 * A device deleted from its settings page: the recorder's own settings (opened from its card on
 * the home tab) end with the delete button; as the recorder is offline the app asks first, then
 * the delete dialog deletes it: the page closes, the cloud no longer has it, nor does the home tab. Asked first,
 * the user may instead configure the offline recorder's network again: the add-device flow goes on
 * for it in offline mode, with the code of its label (and the password kept for it), and it is not deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest extends SettingsPageBase {

    /**
     * The main window's list load may still be on its way: it would land in the next test's start.
     * The cloud starts over from its data file, the deleted recorder with it.
     */
    @After
    public void cancelTheListLoad() throws Exception {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
        CloudServer.start(0);
    }

    @Test
    public void settingsPageDeletesTheDevice() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.waitFor("device_setting_remove_btn");
        // The settings page shows the device's card and status.
        assertNotNull(phone.find("NVR-2104"));
        assertNotNull(phone.find("Offline"));
        phone.act("tap device_setting_remove_btn");
        phone.settle();
        phone.act("tap Delete anyway");
        phone.settle();
        phone.act("tap Delete");
        phone.waitUntil(() -> phone.top() instanceof com.mm.android.ims.MainActivity);
        assertFalse(CloudServer.deviceIds().contains(RECORDER));
        // The page closed by itself; on the home tab the recorder's card is gone, its channels' cards with it; the camera's stays.
        assertEquals(com.mm.android.ims.MainActivity.class, phone.top().getClass());
        phone.waitForHomeCard("Living room");
        // (a card left behind would show no names: its device is no longer kept)
        assertNull(phone.find("img_next"));
        assertNull(phone.find("single_ipc_title"));
    }

    /**
     * A camera's card names no channel to its more button: its settings page holds the device's part, delete button
     * and all; the rows of abilities the camera lacks (ring, smart cruise) stay hidden, as they show for the recorder.
     */
    @Test
    public void aCameraCardsMoreButtonOpensItsOwnSettings() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitForHomeCard("Living room");
        phone.act("tap more_options_img");
        phone.settle();
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());
        phone.waitFor("device_setting_remove_btn");
        assertNotNull(phone.find("IPC-C22EP"));
        assertNull(phone.find("device_setting_ring"));
        assertNull(phone.find("device_setting_smart_cruise"));
    }

    @Test
    public void offlineDeviceGoesToItsNetworkConfigurationInstead() throws Exception {
        PhoneSession phone = openRecorderSettings();
        // The recorder's password, set anew on its page, is kept on the phone (nine letters: no whole Base64 text)
        phone.act("tap device_setting_device_password");
        phone.settle();
        phone.act("type modify_password_new_et Gate2024x");
        phone.act("type modify_password_new_again Gate2024x");
        phone.act("tap confirm_btn");
        phone.waitUntil(() -> phone.top() instanceof DeviceSettingActivity);
        phone.waitFor("device_setting_remove_btn");
        phone.act("tap device_setting_remove_btn");
        phone.settle();
        phone.act("tap Network configuration");
        // The add flow goes on for the recorder in offline mode, not on the blank serial page
        phone.waitUntil(() -> phone.top() instanceof com.mm.android.iotdeviceadd.module.StartActivity);
        assertEquals(com.mm.android.iotdeviceadd.module.StartActivity.class, phone.top().getClass());
        com.mm.android.iotdeviceadd.IotDeviceAddInfo info = ((com.mm.android.iotdeviceadd.CalvaRexInfoManager) org.koin.java.KoinJavaComponent.get(
                com.mm.android.iotdeviceadd.CalvaRexInfoManager.class)).getDeviceInfo();
        assertEquals(RECORDER, info.getSn());
        org.junit.Assert.assertTrue(info.isOfflineConfig());
        // with the code of the recorder's label, as the cloud keeps it
        assertEquals(util.AuthUtils.buildAuthHeader(app.config2.ServerSettings.getInstance().getSecretKey(), "L7QH2K", RECORDER), info.getSc());
        org.junit.Assert.assertTrue(CloudServer.deviceIds().contains(RECORDER));
    }
}
