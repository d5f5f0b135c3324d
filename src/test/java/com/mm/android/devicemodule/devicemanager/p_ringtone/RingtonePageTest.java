package com.mm.android.devicemodule.devicemanager.p_ringtone;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.business.ui.CommonItem;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.PhoneSession;

/**
 * The recorder's ring setting page, opened from its settings page: the kept ringtone shows, one
 * picked on the wheel is kept by the cloud and shows when the page is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonePageTest extends SettingsPageBase {

    @Test
    public void aPickedRingtoneIsKept() throws Exception {
        PhoneSession phone = openRecorderSettings();
        assertEquals("Ding dong", open(phone, "Ding dong"));

        phone.act("tap ringtone_config_item");
        phone.settle();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("SelectRingDialog");
        NumberPicker wheel = (NumberPicker) ((ViewGroup) ((ViewGroup) picker.getView()).getChildAt(1)).getChildAt(0);
        wheel.setValue(2);
        phone.act("tap OK");
        phone.waitUntil(() -> "Bird song".equals(((CommonItem) phone.find("ringtone_config_item")).getName()));

        phone.act("back");
        phone.settle();
        assertEquals("Bird song", open(phone, "Bird song"));
    }

    /** Taps the settings page's ring row; the ringtone row's text once it is the given one. */
    private static String open(PhoneSession phone, String expected) throws Exception {
        phone.act("tap device_setting_ring");
        phone.settle();
        assertEquals(RingtoneActivity.class, phone.top().getClass());
        phone.waitUntil(() -> expected.equals(((CommonItem) phone.find("ringtone_config_item")).getName()));
        return ((CommonItem) phone.find("ringtone_config_item")).getName();
    }
}
