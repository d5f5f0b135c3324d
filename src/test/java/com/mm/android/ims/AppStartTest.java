package com.mm.android.ims;

import android.Manifest;

import com.lc.lib.rn.react.unpack.ReactEngine;
import com.lc.lib.rn.react.unpack.ReactEngineManager;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a person meets it on the first run: the launcher (splash) opens the privacy
 * guide; agreeing closes it, and the splash then loads the React Native base bundles and goes on
 * to the main window, which sends a phone with no account logged in on to the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @Test
    public void launcherOpensPrivacyGuideThenMainWindowSendsToLogin() throws Exception {
        // The phone has allowed notifications, so the splash's permission step passes at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PhoneSession phone = new PhoneSession();
        phone.start();
        assertEquals(PrivacyGuideActivity.class, phone.top().getClass());
        assertNotNull(phone.find("privacy_agree"));

        phone.act("tap privacy_agree");
        phone.settle();
        assertNotEquals(PrivacyGuideActivity.class, phone.top().getClass());
        Set<String> baseVersions = new HashSet<>();
        for (ReactEngine engine : ReactEngineManager.getInstance().getEngines()) {
            assertTrue(engine.isLoaded());
            baseVersions.add(engine.getBaseBundle().getBaseVersion());
        }
        assertEquals(Set.of("0.72", "0.62"), baseVersions);

        // No account is logged in: the main window hands over to the login page and closes.
        assertTrue(phone.opened.contains(MainActivity.class.getName()));
        assertEquals(UserLoginActivity.class, phone.top().getClass());
        assertNotNull(phone.find("login_username"));
        assertTrue(phone.opened.indexOf(MainActivity.class.getName()) < phone.opened.indexOf(UserLoginActivity.class.getName()));
    }
}
