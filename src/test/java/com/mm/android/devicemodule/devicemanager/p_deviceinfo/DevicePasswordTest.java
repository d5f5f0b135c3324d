/*
 * Drives the recorder's password page from its settings page with a new password typed twice. It
 * then checks through the device provider that the cloud now expects that password, signed, as the
 * old one for the next change.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lc.stl.exception.BusinessException;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config2.ServerSettings;
import app.provider.ProviderLocator;
import driver.PhoneSession;
import util.AuthUtils;

/**
 * The recorder's device password, set anew from its settings page: the page closes once the cloud
 * took the new (signed) password, which a later change must then name as the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePasswordTest extends SettingsPageBase {

    @Test
    public void aNewPasswordIsKeptAndGuardsTheNextChange() throws Exception {
        PhoneSession phone = openRecorderSettings();
        phone.act("tap device_setting_device_password");
        phone.settle();
        assertEquals(ModifyDevicePassword4TCMActivity.class, phone.top().getClass());
        phone.act("type modify_password_new_et Gate2024x");
        phone.act("type modify_password_new_again Gate2024x");
        phone.act("tap confirm_btn");
        phone.waitUntil(() -> phone.top() instanceof DeviceSettingActivity);
        assertEquals(DeviceSettingActivity.class, phone.top().getClass());

        // The test signs the password with the server's secret key and the recorder's id, the same
        // form the cloud is expected to have kept.
        String kept = AuthUtils.signHmac(ServerSettings.getInstance().getSecretKey(), "Gate2024x", RECORDER);
        try {
            // A plain wrong old password must be refused with a BusinessException carrying code
            // 3036; if the call returns, the test fails.
            ProviderLocator.getDHDeviceSaaSProvider().setDevicePassword(RECORDER, "admin", "wrong", kept, 15000);
            fail("a wrong old password changed it");
        } catch (BusinessException e) {
            assertEquals(3036, e.errorCode);
        }
        String next = AuthUtils.signHmac(ServerSettings.getInstance().getSecretKey(), "Path2024y", RECORDER);
        // Naming the signed password as the old one must succeed: any exception here fails the
        // test.
        ProviderLocator.getDHDeviceSaaSProvider().setDevicePassword(RECORDER, "admin", kept, next, 15000);
    }
}
