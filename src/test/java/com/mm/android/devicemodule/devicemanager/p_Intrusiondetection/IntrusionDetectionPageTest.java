package com.mm.android.devicemodule.devicemanager.p_Intrusiondetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager.p_defencesettings.DetectionSensitivityActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.ProviderLocator;
import driver.PhoneSession;

/**
 * The recorder's intrusion detection, opened from its settings page: the channel's kept intrusion
 * sensitivity shows; its row opens the sensitivity page in intrusion mode, and the level saved
 * there is kept by the cloud under the intrusion kind (not the motion one) and shown back.
 */
@RunWith(RobolectricTestRunner.class)
public class IntrusionDetectionPageTest extends SettingsPageBase {

    @Test
    public void intrusionSensitivityIsShownAndSaved() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_intrusion");
        phone.settle();
        assertEquals(IntrusionDetectionActivity.class, phone.top().getClass());
        TextView level = (TextView) phone.find("intrusion_sensitivity_value");
        phone.waitUntil(() -> "2".contentEquals(level.getText()));
        assertEquals("2", level.getText().toString());

        phone.act("tap intrusion_sensitivity");
        phone.settle();
        Activity page = phone.top();
        assertEquals(DetectionSensitivityActivity.class, page.getClass());
        // The kept level is handed to the page, which marks it without asking again.
        phone.waitUntil(() -> phone.find("device_manager_sensitivity_2") != null);
        assertTrue(phone.find("device_manager_sensitivity_2").isSelected());
        phone.act("tap device_manager_sensitivity_4");
        phone.act("tap title_right");
        phone.waitUntil(page::isFinishing);
        phone.settle();
        assertEquals(IntrusionDetectionActivity.class, phone.top().getClass());
        assertEquals("4", ((TextView) phone.find("intrusion_sensitivity_value")).getText().toString());
        assertEquals("4", ProviderLocator.getDHDeviceSaaSProvider().getCommonSensitivity(RECORDER, "crSens", "0", 15000).gear);
        assertEquals("3", ProviderLocator.getDHDeviceSaaSProvider().getCommonSensitivity(RECORDER, "comAlarm", "0", 15000).gear);
    }
}
