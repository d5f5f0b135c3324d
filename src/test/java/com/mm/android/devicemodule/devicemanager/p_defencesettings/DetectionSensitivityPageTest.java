package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

import com.mm.android.devicemodule.R;

import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.provider.ProviderLocator;
import cloudserver.CloudServer;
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

    /**
     * Two channels whose kept levels differ, the recorder's (3) and the camera's (none kept: the lowest), as the
     * cloud starts with them: each page shows its level in the selected colour, the others in the plain one; a tap
     * moves the colour.
     */
    @Test
    public void eachChannelsLevelIsSeenAndATapMovesIt() throws Exception {
        // (the other tests save levels: the cloud starts over from its data file)
        CloudServer.stop();
        CloudServer.start(0);
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_motion_sensitivity");
        phone.settle();
        phone.waitFor("device_manager_sensitivity_3");
        assertShown(phone, 3);
        phone.act("back");
        phone.settle();
        phone.act("back");
        phone.settle();
        // (the card's more button guards against a tap too soon after the last)
        phone.act("wait 1500");
        phone.act("tap more_options_img");
        phone.settle();
        phone.act("tap device_setting_motion_sensitivity");
        phone.settle();
        phone.waitFor("device_manager_sensitivity_1");
        assertShown(phone, 1);
        phone.act("tap device_manager_sensitivity_4");
        assertShown(phone, 4);
    }

    /** The page shows the level: its button's drawable in the selected colour, the other levels' in the plain one. */
    private static void assertShown(PhoneSession phone, int level) {
        for (int i = 1; i <= 5; i++) {
            ImageButton button = (ImageButton) phone.find("device_manager_sensitivity_" + i);
            int colour = ((GradientDrawable) button.getDrawable().getCurrent()).getColor().getDefaultColor();
            assertEquals("level " + i, phone.top().getColor(i == level ? R.color.c10 : R.color.c43), colour);
        }
    }
}
