package com.mm.android.devicemodule.devicemanager.p_doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.hsview.client.api.transfer.doorbell.ThirdRingTypeQuery;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.DeviceManagerModel;
import cloudserver.CloudServer;
import driver.PhoneSession;

/**
 * The recorder's third-party chime page, opened from its settings page: the electronic chime is
 * picked with a ring length from the device's range and saved; the cloud keeps both and the page
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartChimePageTest extends SettingsPageBase {

    /** Each test starts from the recorder's kept mechanical chime. */
    @After
    public void restartTheCloud() throws Exception {
        CloudServer.stop();
        CloudServer.start(0);
    }

    /** Saved without opening the picker, the electronic chime keeps the device's length (5s), not the page's default. */
    @Test
    public void electronicChimeSavedAtOnceKeepsTheKeptLength() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_third_chime");
        phone.settle();
        Activity page = phone.top();
        phone.waitUntil(() -> page.findViewById(com.mm.android.devicemodule.R.id.ringtone_length_time).getVisibility() == android.view.View.GONE);
        phone.act("tap electronical_chime_text");
        phone.act("tap save");
        phone.waitUntil(page::isFinishing);

        ThirdRingTypeQuery.ResponseData kept = (ThirdRingTypeQuery.ResponseData)
                await(handler -> new DeviceManagerModel().getChannelConfig(RECORDER, "0", handler)).obj;
        assertEquals("2", kept.type);
        assertEquals("5", kept.ringTime);
    }

    @Test
    public void electronicChimeWithALengthIsSaved() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_third_chime");
        phone.settle();
        Activity page = phone.top();
        assertEquals(ThirdPartChimeActivity.class, page.getClass());
        phone.act("wait 1000");
        phone.settle();
        // the length row, hidden (invisible) until the kept config answers, then gone for the mechanical chime
        phone.waitUntil(() -> page.findViewById(com.mm.android.devicemodule.R.id.ringtone_length_time).getVisibility() == android.view.View.GONE);
        // The kept mechanical chime: nothing to save, no length row.
        assertFalse(phone.find("save").isEnabled());
        assertNull(phone.find("ringtone_length_time"));

        phone.act("tap electronical_chime_text");
        assertNotNull(phone.find("ringtone_length_time"));
        phone.act("tap ringtone_length_time");
        phone.settle();
        // The picker opens on the kept length (5s of 3..8).
        phone.act("tap OK");
        phone.settle();
        phone.act("tap save");
        phone.waitUntil(page::isFinishing);
        assertTrue(page.isFinishing());

        ThirdRingTypeQuery.ResponseData kept = (ThirdRingTypeQuery.ResponseData)
                await(handler -> new DeviceManagerModel().getChannelConfig(RECORDER, "0", handler)).obj;
        assertEquals("2", kept.type);
        assertEquals("5", kept.ringTime);
    }
}
