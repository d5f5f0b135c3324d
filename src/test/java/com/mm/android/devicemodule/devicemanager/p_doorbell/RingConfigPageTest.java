package com.mm.android.devicemodule.devicemanager.p_doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adapter.RingListAdapter;
import driver.PhoneSession;

/**
 * The recorder's doorbell ring, set from its settings page: the rung ring shows checked and save
 * waits for another pick; a saved pick closes the page and shows checked when it is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class RingConfigPageTest extends SettingsPageBase {

    @Test
    public void aSavedPickIsTheRungRing() throws Exception {
        PhoneSession phone = openRecorderSettings();
        RingListAdapter rings = open(phone);
        assertEquals(1, checked(rings));
        assertFalse(phone.find("save").isEnabled());

        ListView list = (ListView) phone.find("data_list_lv");
        int picked = rings.getItem(2).getIndex();
        rings.getView(2, null, list).performClick();
        assertTrue(phone.find("save").isEnabled());
        phone.act("tap save");
        phone.waitUntil(() -> phone.top() instanceof DeviceSettingActivity);
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());

        assertEquals(picked, checked(open(phone)));
    }

    /** The index of the ring shown checked. */
    private static int checked(RingListAdapter rings) {
        for (int i = 0; i < rings.getCount(); i++) {
            if (rings.getItem(i).isChecked()) {
                return rings.getItem(i).getIndex();
            }
        }
        return 0;
    }

    /** Taps the settings page's doorbell ring row; the page's rings once loaded. */
    private static RingListAdapter open(PhoneSession phone) throws Exception {
        phone.act("tap device_setting_doorbell_ring");
        phone.settle();
        assertEquals(RingConfigActivity.class, phone.top().getClass());
        phone.waitUntil(() -> ((ListView) phone.find("data_list_lv")).getAdapter().getCount() > 2);
        return (RingListAdapter) ((ListView) phone.find("data_list_lv")).getAdapter();
    }
}
