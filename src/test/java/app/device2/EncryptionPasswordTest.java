package app.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsFakeView;
import com.mm.android.devicemodule.devicemanager.p_setting.SettingsPageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.config2.ServerConfig2;
import app.device.view.ActionView2;
import app.provider.ProviderLocator;

/**
 * The video encryption password page's presenter: a signed password is kept by the cloud for the
 * device and the page hears of it; an empty one is refused and the page shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionPasswordTest extends SettingsPageBase {
    private static final String DEVICE = "6J0ABC1234567";

    static class Page extends SettingsFakeView implements ActionView2 {
        boolean kept;
        Integer toast;

        @Override public void onPasswordSetSuccess() { kept = true; }
        @Override public void showToast(int resId) { toast = resId; }
    }

    @Test
    public void aSignedPasswordIsKeptAndAnEmptyOneRefused() throws Exception {
        HomeDeviceListTest.logIn();
        // The server config the app's start reads (the password's record is keyed by its server id).
        ServerConfig2.initialize(RuntimeEnvironment.getApplication(), "");
        Page page = new Page();
        new PasswordSettingPresenterImpl<>(page).setDevicePassword(DEVICE, "c2lnbmVk", "SettingPassword", null);
        await(() -> page.kept || page.toast != null);
        assertTrue(page.kept);
        assertEquals("c2lnbmVk", ProviderLocator.getDHDeviceSaaSProvider()
                .getAbilityStatus(DEVICE, Collections.singletonList("encryptPassword"), null, 15000).getDeviceMap().get("encryptPassword"));

        Page refused = new Page();
        new PasswordSettingPresenterImpl<>(refused).setDevicePassword(DEVICE, "", "SettingPassword", null);
        await(() -> refused.kept || refused.toast != null);
        assertEquals(Integer.valueOf(R.string.device_manager_save_failed), refused.toast);
    }

    interface Condition {
        boolean met();
    }

    private static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
