package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A device's settings, opened from its card on the home tab: the device info page shows the recorder's
 * firmware version, and its name editor renames the recorder; the info page shows the new name, which
 * the cloud keeps, and so do the settings page's device card and the recorder's card on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest extends SettingsPageBase {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void homeCardOpensSettingsWhereTheDeviceIsRenamed() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_info");
        phone.settle();
        assertEquals(DeviceBaseInfoActivity.class, phone.top().getClass());
        // its firmware row shows the version the cloud gives
        phone.waitFor("1.000.0000000.1.R");
        phone.act("tap device_name_item");
        phone.settle();
        phone.act("type name_input_et Back gate");
        phone.act("tap title_right");
        // The name editor closes once the cloud took the name; the info page shows it.
        phone.waitUntil(() -> phone.top().getClass() == DeviceBaseInfoActivity.class);
        assertEquals(DeviceBaseInfoActivity.class, phone.top().getClass());
        assertNotNull(phone.find("Back gate"));
        // Back on the settings page, the device's card shows the new name; so does the recorder's
        // card on the home tab.
        phone.act("back");
        phone.settle();
        assertNotNull(phone.find("Back gate"));
        phone.act("back");
        phone.settle();
        assertEquals(com.mm.android.ims.MainActivity.class, phone.top().getClass());
        phone.waitFor("Back gate");
    }
}
