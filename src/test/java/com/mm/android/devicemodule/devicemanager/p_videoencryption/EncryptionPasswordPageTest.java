package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.config2.ServerSettings;
import app.provider.ProviderLocator;
import driver.PhoneSession;
import util.AuthUtils;

/**
 * The recorder's video encryption turned on from its settings page, through the risk tip and the
 * password page: two different entries are refused and nothing is kept; the same one twice is
 * kept by the cloud, signed, the page closes and the switch shows on; off again, the password is
 * checked and the cloud drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionPasswordPageTest extends SettingsPageBase {

    @Test
    public void aMatchingPasswordIsKeptSignedAndAMismatchRefused() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_encryption");
        phone.settle();
        Activity encryption = phone.top();
        assertEquals(VideoEncryptionActivity.class, encryption.getClass());
        phone.act("tap video_encryption_img");
        phone.settle();
        phone.act("tap Go on");
        phone.settle();
        Activity page = phone.top();
        assertEquals(EncryptionPasswordActivity.class, page.getClass());
        String before = kept();

        phone.act("type input_psw_et Gate2024x");
        phone.act("type input_psw_confirm_et Gate2024y");
        phone.act("tap title_right");
        phone.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mobile_common_pwd_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals(before, kept());

        phone.act("type input_psw_confirm_et Gate2024x");
        phone.act("tap title_right");
        phone.waitUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(AuthUtils.signHmac(ServerSettings.getInstance().getUserName(), "Gate2024x", RECORDER), kept());
        phone.settle();
        assertTrue(encryption.findViewById(R.id.video_encryption_img).isSelected());

        // Off again: the kept password is asked for, checked by the cloud, and the device goes back to the default.
        phone.act("tap video_encryption_img");
        phone.settle();
        phone.act("type encrypt_password Gate2024x");
        phone.act("tap encrypt_confirm");
        phone.waitUntil(() -> !encryption.findViewById(R.id.video_encryption_img).isSelected());
        assertFalse(encryption.findViewById(R.id.video_encryption_img).isSelected());
        assertEquals("", kept());
    }

    private static String kept() throws Exception {
        return ProviderLocator.getDHDeviceSaaSProvider().getAbilityStatus(RECORDER, Collections.singletonList("encryptPassword"), null, 15000)
                .getDeviceMap().get("encryptPassword");
    }
}
