package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.ProviderLocator;
import driver.PhoneSession;

/**
 * The recorder's detection interval, opened from its settings page: once the kept interval is
 * loaded, another one picked from the list and saved is kept by the cloud and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectionTimeIntervalPageTest extends SettingsPageBase {

    @Test
    public void pickedIntervalIsSavedAndHandedBack() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_detection_interval");
        phone.settle();
        Activity page = phone.top();
        assertEquals(DetectionTimeIntervalActivity.class, page.getClass());
        phone.act("wait 1000");
        phone.settle();
        ListView list = (ListView) phone.find("time_interval_list");
        // the kept interval's row is selected once the channel's settings answer (none before)
        phone.waitUntil(() -> ((adapter.Unit) list.getAdapter()).getSelectedPosition() >= 0);
        // The kept 20 minutes: picking it again changes nothing.
        shadowOf(list).performItemClick(2);
        assertFalse(phone.find("title_right").isEnabled());

        shadowOf(list).performItemClick(4);
        assertTrue(phone.find("title_right").isEnabled());
        phone.act("tap title_right");
        phone.waitUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(45, shadowOf(page).getResultIntent().getIntExtra("DETECTION_TIME_INTERVAL", 0));
        assertEquals(45, (int) ProviderLocator.getDHDeviceSaaSProvider().getChannelPirInterval(RECORDER, "0", 15000));
    }
}
