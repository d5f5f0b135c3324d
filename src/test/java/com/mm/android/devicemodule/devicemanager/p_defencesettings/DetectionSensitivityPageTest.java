package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.ProviderLocator;
import driver.PhoneSession;

/**
 * The recorder's motion detection sensitivity, opened from its settings page: the channel's kept
 * level is marked, a level picked and saved is kept by the cloud and handed back. The camera's (no
 * common sensitivity) comes from its motion detection set-up, which a saved level changes.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectionSensitivityPageTest extends SettingsPageBase {

    @Test
    public void pickedLevelIsSavedAndHandedBack() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_motion_sensitivity");
        phone.settle();
        Activity page = phone.top();
        assertEquals(DetectionSensitivityActivity.class, page.getClass());
        // The levels show once the kept one (3) is loaded; nothing to save yet.
        phone.waitUntil(() -> phone.find("device_manager_sensitivity_3") != null);
        assertTrue(phone.find("device_manager_sensitivity_3").isSelected());
        assertFalse(phone.find("title_right").isEnabled());

        phone.act("tap device_manager_sensitivity_5");
        assertTrue(phone.find("device_manager_sensitivity_5").isSelected());
        assertTrue(phone.find("title_right").isEnabled());
        phone.act("tap title_right");
        phone.waitUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(5, shadowOf(page).getResultIntent().getIntExtra("DETECTION_SENSITIVITY_LEVEL", 0));
        assertEquals("5", ProviderLocator.getDHDeviceSaaSProvider().getCommonSensitivity(RECORDER, "comAlarm", "0", 15000).gear);
    }

    @Test
    public void theCamerasSavedLevelIsMarkedWhenOpenedAgain() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitForHomeCard("Living room");
        phone.act("tap more_options_img");
        phone.settle();
        phone.act("tap device_setting_motion_sensitivity");
        phone.settle();
        Activity page = phone.top();
        phone.waitFor("device_manager_sensitivity_4");
        phone.act("tap device_manager_sensitivity_4");
        phone.act("tap title_right");
        phone.waitUntil(page::isFinishing);
        assertTrue(page.isFinishing());

        phone.act("tap device_setting_motion_sensitivity");
        phone.settle();
        assertTrue(phone.waitFor("device_manager_sensitivity_4").isSelected());
        assertFalse(phone.find("device_manager_sensitivity_1").isSelected());
    }
}
