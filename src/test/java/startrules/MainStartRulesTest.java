package startrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.alarm2.AlarmMessageHelper;
import com.lc.lib.dispatch.protocol.UriSpec;
import com.mm.android.ims.entity.AppVersionInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.PreferenceStore;
import upgrade.AppUpgradeManager;

/**
 * Rules the main page starts with: when an app upgrade is offered, and how an alarm request's
 * fields become its url.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartRulesTest {

    private static AppVersionInfo version(String status) {
        return new Gson().fromJson("{\"upgradeStatus\":\"" + status + "\",\"updateInfo\":\"fixes\"}", AppVersionInfo.class);
    }

    @Test
    public void optionalUpgradeIsMutedByNeverRemindButForcedOneIsNot() {
        AppUpgradeManager optional = new AppUpgradeManager(RuntimeEnvironment.getApplication(), version("upgrade"));
        AppUpgradeManager forced = new AppUpgradeManager(RuntimeEnvironment.getApplication(), version("forceUpgrade"));
        assertTrue(optional.shouldPrompt(true));
        assertFalse(optional.isForceUpgrade());
        PreferenceStore.getInstance().putBoolean("APP_UPDATE_NEVER_REMIND", true);
        assertFalse(optional.shouldPrompt(true));
        assertTrue(optional.shouldPrompt(false));
        assertTrue(forced.isForceUpgrade());
        assertTrue(forced.shouldPrompt(true));
        assertFalse(new AppUpgradeManager(RuntimeEnvironment.getApplication(), version("")).shouldPrompt(false));
    }

    static class Base {
        String deviceId = "d1";
    }

    static class Query extends Base {
        static String IGNORED = "x";
        int limit = 5;
    }

    @Test
    public void alarmRequestUrlListsTheFieldsInDeclarationOrder() {
        UriSpec spec = new UriSpec() {
            @Override
            public String module() {
                return "device";
            }

            @Override
            public String method() {
                return "list";
            }
        };
        assertEquals("device/list?deviceId=d1&limit=5", AlarmMessageHelper.buildRequestUrl(spec, new Query()));
    }
}
