package com.mm.android.mine;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;

import com.lc.lib.p_home.HomeDeviceListTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.devicehome.MineService;
import app.host.Analytics;
import com.lc.lib.config.MediaModel;
import com.mm.android.mine.settings.DarkThemeActivity;
import com.mm.android.mine.settings.MediaModelConfigActivity;
import com.mm.android.mine.settings.UserExperienceActivity;
import com.mm.android.mine.settings.SettingsActivity;
import com.mm.android.usermodule.account.AccountInfoActivity;
import cloudserver.CloudServer;
import darkmode.DarkModeUtils;
import router.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab as the main window creates it (through its route), after the demo account logs in: it
 * shows the account's e-mail with the part before the @ masked beyond its first three letters.
 * Brought to resumed: its first resume loads the avatar through the file manager provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabAccountTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    private static Fragment openTab(FragmentActivity host) throws Exception {
        HomeDeviceListTest.logIn();
        Fragment me = Analytics.ConfigManager.get().createMineFragment();
        assertNotNull(me);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return me;
    }

    @Test
    public void theSettingsRowOpensTheSettingsPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = openTab(host);
        me.requireView().findViewById(R.id.me_setting).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.account_safety).getVisibility());
    }

    /** The name on the Me tab opens the account info page, which shows the logged-in account. */
    @Test
    public void theNameOpensTheAccountInfoPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = openTab(host);
        me.requireView().findViewById(R.id.tv_nick_name).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), next.getComponent().getClassName());
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView nickname = info.findViewById(com.mm.android.usermodule.R.id.nickname_tv);
        assertEquals("Demo", nickname.getText().toString());
    }

    @Test
    public void theTabShowsTheAccountsMaskedEmail() throws Exception {
        HomeDeviceListTest.logIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = Analytics.ConfigManager.get().createMineFragment();
        assertNotNull(me);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, me)
                .commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Lifecycle.State.RESUMED, me.getLifecycle().getCurrentState());
        TextView email = me.requireView().findViewById(R.id.tv_user_email);
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals("dem****@example.com", email.getText().toString());
    }

    /**
     * The settings page's media row opens the media model page; choosing the standard mode is kept
     * by the Me tab's service at its route, which the play pages read it from.
     */
    @Test
    public void theMediaRowChoosesTheStandardMode() throws Exception {
        HomeDeviceListTest.logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.me_settings_customize_media).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaModelConfigActivity.class.getName(), next.getComponent().getClassName());
        MediaModelConfigActivity page = Robolectric.buildActivity(MediaModelConfigActivity.class, next).setup().get();
        page.findViewById(R.id.normal_model_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MineService mine = (MineService) Router.getInstance().build("/Mine/provider/MineProvider").navigation();
        assertEquals(MediaModel.NORMAL_MEDIA_MODEL, mine.getMediaModel());
        assertTrue(page.findViewById(R.id.normal_model_checkbox).isSelected());
        page.findViewById(R.id.advanced_model_tv).performClick();
        assertEquals(MediaModel.ADVANCED_MEDIA_MODEL, mine.getMediaModel());
        // The choice's report to the cloud lands here, not in the next test's start.
        idleFor(1000);
    }

    /**
     * The settings page's dark mode row opens the theme page: choosing dark keeps it and applies it
     * to the app; following the system again switches the choice back.
     */
    @Test
    public void theDarkModeRowChoosesDarkThenFollowsTheSystem() throws Exception {
        HomeDeviceListTest.logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.dark_mode).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DarkThemeActivity.class.getName(), next.getComponent().getClassName());
        DarkThemeActivity page = Robolectric.buildActivity(DarkThemeActivity.class, next).setup().get();
        View follow = page.findViewById(R.id.isFollowSystem);
        page.findViewById(R.id.llDark).performClick();
        assertTrue(page.findViewById(R.id.tvDark).isSelected());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, DarkModeUtils.getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        follow.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, DarkModeUtils.getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * The settings page's user experience row opens its page, which shows the cloud's switch (off)
     * and turns it on once the cloud has kept it.
     */
    @Test
    public void theExperienceRowJoinsThePlan() throws Exception {
        HomeDeviceListTest.logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.me_settings_experience).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserExperienceActivity.class.getName(), next.getComponent().getClassName());
        UserExperienceActivity page = Robolectric.buildActivity(UserExperienceActivity.class, next).setup().get();
        View switcher = page.findViewById(R.id.iv_experience_switcher);
        idleFor(2000);
        assertFalse(switcher.isSelected());
        switcher.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!switcher.isSelected() && System.currentTimeMillis() < end) {
            idleFor(20);
        }
        assertTrue(switcher.isSelected());
    }

    private static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
