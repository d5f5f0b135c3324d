package com.mm.android.devicemodule.devicemanager.p_moresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;
import com.mm.android.devicemodule.devicemanager.p_timezone.TimeZoneConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

/**
 * The device's more settings, from the more settings row of its settings page: the page lists the
 * device's time zone and login mode (no TLS row for a device without TLS) and opens the time zone
 * page for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMoreSettingTest extends SettingsPageBase {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void moreSettingsOpenTheDevicesTimeZone() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.waitFor("More settings");
        phone.act("tap More settings");
        phone.settle();
        assertEquals(DeviceMoreSettingActivity.class, phone.top().getClass());
        phone.waitFor("Access mode");
        assertNull(phone.find("Tls enable"));
        phone.act("tap Time zone setting");
        phone.settle();
        assertEquals(TimeZoneConfigActivity.class, phone.top().getClass());
        assertEquals(RECORDER, phone.top().getIntent().getStringExtra("device_id"));
    }
}
