package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseBooleanArray;

import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;
import com.mm.android.devicemodule.devicemanager.views.PIRAreaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

/**
 * The recorder's PIR area, set from its settings page: with none kept every segment is off and
 * save waits; a tapped segment turns on, is saved, and shows on when the page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class PIRAreaPageTest extends SettingsPageBase {

    @Test
    public void aTappedSegmentIsSavedAndShownAgain() throws Exception {
        PhoneSession phone = openRecorderSettings();
        PIRAreaView area = open(phone);
        assertEquals(-1, area.getStates().indexOfValue(true));
        assertFalse(phone.find("pir_area_setting_save_btn").isEnabled());

        phone.act("tap pir_area_view");
        SparseBooleanArray tapped = area.getStates().clone();
        assertTrue(tapped.indexOfValue(true) >= 0);
        assertTrue(phone.find("pir_area_setting_save_btn").isEnabled());
        phone.act("tap pir_area_setting_save_btn");
        phone.waitUntil(() -> phone.top() instanceof DeviceSettingActivity);
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());

        PIRAreaView again = open(phone);
        phone.waitUntil(() -> again.getStates().indexOfValue(true) >= 0);
        assertEquals(tapped.toString(), again.getStates().toString());
    }

    /** Taps the settings page's PIR area row and lets the page load. */
    private static PIRAreaView open(PhoneSession phone) throws Exception {
        phone.act("tap device_setting_pir_area");
        phone.settle();
        assertEquals(PIRAreaActivity.class, phone.top().getClass());
        phone.act("wait 1000");
        phone.settle();
        return (PIRAreaView) phone.find("pir_area_view");
    }
}
