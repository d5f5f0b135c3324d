package app.startup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Fk.LocalConfig;
import driver.PhoneSession;
import experience.ExperienceState;
import settingkeys.SettingKeys;
import storage.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The user-experience start-up step (UserExperienceInit, found through its init container) as the
 * splash runs it: it records the app's language and turns both experience switches off when the
 * language is new; an unchanged language (in any case) leaves the user's switches alone.
 */
@RunWith(RobolectricTestRunner.class)
public class UserExperienceInitTest {

    @Test
    public void newLanguageIsRecordedAndSwitchesTurnedOff() throws Exception {
        PreferenceStore.getInstance().putString("APP_VERSION", "xx");
        PreferenceStore.getInstance().putBoolean(SettingKeys.USER_EXPERIENCE_SWITCH, true);
        PreferenceStore.getInstance().putBoolean(SettingKeys.USER_EXPERIENCE_PROJECT, true);
        PhoneSession.startAndAgree();
        assertEquals(LocalConfig.provider.get().getLanguage(), PreferenceStore.getInstance().getString("APP_VERSION"));
        assertFalse(PreferenceStore.getInstance().getBoolean(SettingKeys.USER_EXPERIENCE_SWITCH, true));
        assertFalse(PreferenceStore.getInstance().getBoolean(SettingKeys.USER_EXPERIENCE_PROJECT, true));
        // The build is not in demo mode, so the programme is off for this run.
        assertTrue(ExperienceState.userExperienceDisabled);
    }

    @Test
    public void sameLanguageKeepsTheSwitches() throws Exception {
        PreferenceStore.getInstance().putString("APP_VERSION", LocalConfig.provider.get().getLanguage().toUpperCase());
        PreferenceStore.getInstance().putBoolean(SettingKeys.USER_EXPERIENCE_SWITCH, true);
        PhoneSession.startAndAgree();
        assertTrue(PreferenceStore.getInstance().getBoolean(SettingKeys.USER_EXPERIENCE_SWITCH, false));
    }
}
