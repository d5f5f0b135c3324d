package com.mm.android.devicemodule.devicemanager.p_snoozesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.mm.android.business.ui.CommonItem;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

/**
 * The recorder's chime voice page, opened from its settings page: the switches load off; a tapped
 * switch turns on once the cloud kept it (the audio alert shows the motion voice row, the snooze
 * its schedule row, which opens the snooze periods), and reads on when the page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChimeVoicePageTest extends SettingsPageBase {

    @Test
    public void tappedSwitchesAreKeptOnAndTheScheduleOpens() throws Exception {
        PhoneSession phone = openRecorderSettings();
        openChimeVoice(phone);
        CommonItem audio = (CommonItem) phone.find("device_tip_voice_item");
        CommonItem snooze = (CommonItem) phone.find("snooze_time_schedule_item");
        assertFalse(audio.isSwitchSelected());
        assertFalse(snooze.isSwitchSelected());
        assertNull(phone.find("wander_detection_voice_item"));

        switchOf(audio).performClick();
        switchOf(snooze).performClick();
        phone.waitUntil(() -> audio.isSwitchSelected() && snooze.isSwitchSelected());
        assertNotNull(phone.find("wander_detection_voice_item"));
        phone.act("tap snooze_schedule_setting_item");
        phone.settle();
        assertEquals(SnoozePeriodListActivity.class, phone.top().getClass());

        phone.act("back");
        phone.settle();
        phone.act("back");
        phone.settle();
        openChimeVoice(phone);
        assertTrue(((CommonItem) phone.find("device_tip_voice_item")).isSwitchSelected());
        assertTrue(((CommonItem) phone.find("snooze_time_schedule_item")).isSwitchSelected());
        assertFalse(((CommonItem) phone.find("wander_detection_voice_item")).isSwitchSelected());
    }

    /** The row's switch: the fifth view of its row (title, name, red tip, loading, switch). */
    private static View switchOf(CommonItem item) {
        return ((ViewGroup) item.getChildAt(0)).getChildAt(4);
    }
}
