package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.business.ui.spinnerwheel.AbstractWheel;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.provider.ProviderLocator;
import driver.PhoneSession;

/**
 * The recorder's voice interaction page, opened from its settings page: speech interaction is
 * switched on (the cloud keeps it, the page's entries open up), then the weather page takes an
 * area turned on the location wheels and saves it; back on the speech page, the video message page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInteractionTest extends SettingsPageBase {

    @Test
    public void speechInteractionIsSwitchedOnAndAWeatherAreaSaved() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_voice_interaction");
        phone.settle();
        assertEquals(VoiceInteractionActivity.class, phone.top().getClass());
        // Drawn from the loaded switch (off): the entries wait for it.
        phone.waitUntil(() -> phone.find("sub_setting_switch").isEnabled());
        assertFalse(phone.find("sub_setting_switch").isSelected());
        assertFalse(phone.find("weather_setting").isEnabled());

        phone.act("tap sub_setting_switch");
        phone.waitUntil(() -> phone.find("sub_setting_switch").isSelected());
        assertEquals("on", kept("speechInteraction"));
        assertTrue(phone.find("weather_setting").isEnabled());
        assertEquals(30002, shadowOf(phone.top()).getResultCode());

        phone.act("wait 1000");
        phone.act("tap weather_setting");
        phone.waitUntil(() -> phone.find("cam_local_search") != null);
        phone.act("wait 1000");
        phone.act("tap cam_local_search");
        // The picker opens on Zhejiang; the city wheel turned to Ningbo brings Ningbo's districts.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((AbstractWheel) picker.findViewById(R.id.city_wheel)).setCurrentItem(1);
        phone.act("wait 1000");
        picker.findViewById(R.id.confirm).performClick();
        phone.waitFor("Zhejiang Ningbo Haishu");

        View page = ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.comment).getView();
        page.findViewById(com.lc.lib.R.id.title_right).performClick();
        phone.waitUntil(() -> shadowOf(phone.top()).getResultCode() == 30001);
        assertEquals("Zhejiang/Ningbo/Haishu", kept("weatherArea"));

        // Back on the speech page, its video message entry opens the video message page over it.
        phone.act("back");
        phone.settle();
        phone.waitUntil(() -> phone.find("video_message_setting") != null);
        phone.act("wait 1000");
        phone.act("tap video_message_setting");
        phone.settle();
        assertTrue(((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.comment) instanceof VideoMessageFragment);
    }

    private static String kept(String name) throws Exception {
        return ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(RECORDER, Collections.singletonList(name), null, 15000)
                .getDeviceMap().get(name);
    }
}
