package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.ProviderLocator;
import driver.PhoneSession;

/**
 * The recorder's human detection sensitivity, opened from its settings page: the kept gear is shown,
 * a gear moved to and saved is kept by the cloud and handed back to the settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class HumanDetectSensitivityTest extends SettingsPageBase {

    @Test
    public void movedGearIsSavedAndHandedBack() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_human_sensitivity");
        phone.settle();
        Activity page = phone.top();
        assertEquals(HumanDetectSensitivityActivity.class, page.getClass());
        phone.waitUntil(() -> phone.find("bsbSensitivity") != null);
        SeekBar bar = (SeekBar) phone.find("bsbSensitivity");
        // The kept gear 2 of 1..5; nothing to save until it moves.
        assertEquals(1, bar.getProgress());
        assertFalse(phone.find("bntSave").isEnabled());

        bar.setProgress(3);
        assertTrue(phone.find("bntSave").isEnabled());
        phone.act("tap bntSave");
        phone.waitUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(4, shadowOf(page).getResultIntent().getIntExtra("SENSITIVITY", 0));
        assertEquals(4, ProviderLocator.getDHDeviceSaaSProvider().getHumanDetectionSensitivity(RECORDER, "0", 15000).getSensitivityInt());
    }
}
