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
import org.robolectric.shadows.ShadowDialog;

import app.devicehome.MineService;
import app.host.UserSession;
import com.lc.base.view.dialog.MiddleCommonDialog;
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo;
import app.host.Analytics;
import com.lc.lib.config.MediaModel;
import com.mm.android.mine.settings.DarkThemeActivity;
import com.mm.android.mine.settings.LanguageConfigActivity;
import com.mm.android.mine.settings.PermissionSettingActivity;
import com.mm.android.mine.settings.MediaModelConfigActivity;
import com.mm.android.mine.settings.UserExperienceActivity;
import com.mm.android.mine.settings.SettingsActivity;
import com.mm.android.mine.settings.ToolsActivity;
import com.mm.lc.wificheck.WifiCheckActivity;
import com.mm.lc.wificheck.WifiCheckResultFragment;
import com.mm.android.usermodule.account.AccountInfoActivity;
import cloudserver.CloudServer;
import driver.PhoneSession;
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

    /**
     * The main window's list load (the tests from the launcher) may still be on its way: its answer would land in the next
     * test's setup, before Robolectric has made the ActivityThread, and the widget broadcast it sends would fail that test.
     */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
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

    /** A user signed up through another platform, outside the phone region: the scan button's ask binds an e-mail, and its bind opens the e-mail binding. */
    @Test
    public void theBindEmailAskOpensTheEmailBinding() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = openTab(host);
        UniUserInfo kept = UserSession.get().getUserInfo();
        UniUserInfo thirdParty = UserSession.get().getUserInfo();
        thirdParty.setEmail("");
        thirdParty.setPhone("");
        thirdParty.setFacebookName("Demo");
        thirdParty.setCountry("US");
        UserSession.get().saveUserInfo(thirdParty);
        try {
            me.requireView().findViewById(R.id.iv_scan).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MiddleCommonDialog ask = null;
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (f instanceof MiddleCommonDialog) {
                    ask = (MiddleCommonDialog) f;
                }
            }
            assertEquals(host.getString(R.string.common_third_party_login_bind_email_popup), String.valueOf(ask.getMessage()));
            ((android.view.ViewGroup) ask.requireView().findViewById(R.id.middle_dialog_buttons)).getChildAt(1).performClick();
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertFalse("the e-mail binding, without the change to a phone", opened.getBooleanExtra("showChangeType", true));
        } finally {
            UserSession.get().saveUserInfo(kept);
        }
    }

    /**
     * From the launcher, the settings row opens the settings page, whose cache size counts what the record manager
     * finds in its store (the cloud records' playlists kept on the phone).
     */
    @Test
    public void theSettingsRowOpensTheSettingsPage() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("mine_tab");
        java.io.File kept = new java.io.File(app.cloud.http.M3uFileStore.INSTANCE.getRootDir(), "6J0ABC1234567/1001.m3u8");
        kept.getParentFile().mkdirs();
        java.nio.file.Files.write(kept.toPath(), new byte[3 << 20]);
        phone.act("tap mine_tab");
        phone.settle();
        phone.act("tap me_setting");
        phone.settle();
        assertTrue(phone.top() instanceof SettingsActivity);
        assertNotNull(phone.find("account_safety"));
        assertEquals("3.0MB", text(phone.waitFor("me_settings_total_cache_size")));
    }

    /** The settings page's advert push switch, turned on, shows on again when the page opens next (the cloud keeps it). */
    @Test
    public void theAdvertSwitchIsKept() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("mine_tab");
        phone.act("tap mine_tab");
        phone.settle();
        phone.act("tap me_setting");
        phone.act("wait 2000");
        phone.settle();
        phone.act("tap me_settings_advert_icon");
        phone.act("wait 2000");
        phone.act("back");
        phone.settle();
        phone.act("tap me_setting");
        phone.act("wait 2000");
        phone.settle();
        // the page shows the switch off until the cloud's answer lands
        phone.waitUntil(() -> ((android.widget.Checkable) phone.find("me_settings_advert_icon")).isChecked());
        assertTrue(((android.widget.Checkable) phone.find("me_settings_advert_icon")).isChecked());
    }

    /**
     * From the launcher, the name on the Me tab opens the account info page, which shows the logged-in account: its
     * e-mail, its only way in, masked with Change beside it (not Unbind).
     */
    @Test
    public void theNameOpensTheAccountInfoPage() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitFor("mine_tab");
        phone.act("tap mine_tab");
        phone.settle();
        phone.act("tap tv_nick_name");
        phone.settle();
        assertTrue(phone.top() instanceof AccountInfoActivity);
        assertEquals("Demo", text(phone.find("nickname_tv")));
        assertEquals("dem****@example.com", text(phone.find("tv_email")));
        assertEquals(phone.top().getString(com.mm.android.usermodule.R.string.user_account_info_change), text(phone.find("tv_bind_email")));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The tools row opens the tools page, whose Wi-Fi check row runs the check against the cloud's test server. */
    @Test
    public void theToolsRowRunsTheWifiCheck() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = openTab(host);
        me.requireView().findViewById(R.id.me_tool).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ToolsActivity.class.getName(), next.getComponent().getClassName());
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class, next).setup().get();
        java.lang.reflect.Field lastTap = screen.ScreenUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        tools.findViewById(R.id.wifi_check_item).performClick();
        lastTap.setLong(null, 0);
        Intent opened = shadowOf(tools).getNextStartedActivity();
        assertEquals(WifiCheckActivity.class.getName(), opened.getComponent().getClassName());
        WifiCheckActivity check = Robolectric.buildActivity(WifiCheckActivity.class, opened).setup().get();
        check.findViewById(com.mm.android.lc.wificheck.R.id.btn_next).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (!(shown(check) instanceof WifiCheckResultFragment) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shown(check) instanceof WifiCheckResultFragment);
    }

    private static Fragment shown(WifiCheckActivity check) {
        return check.getSupportFragmentManager().findFragmentById(com.mm.android.lc.wificheck.R.id.content);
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

    /** The main window fetches the account's canary info when it starts; the answer reaches the open Me tab, whose scene row shows. */
    @Test
    public void theCanaryInfoArrivingShowsTheSceneRowOnTheOpenTab() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = openTab(host);
        View scenes = me.requireView().findViewById(R.id.me_selro_nia);
        assertEquals(View.GONE, scenes.getVisibility());
        CloudServer.setCanary("demo@example.com", 1 << 24);
        try {
            Robolectric.buildActivity(com.mm.android.ims.MainActivity.class).setup();
            long end = System.currentTimeMillis() + 15000;
            while (scenes.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                idleFor(50);
            }
            assertEquals(View.VISIBLE, scenes.getVisibility());
        } finally {
            CloudServer.setCanary("demo@example.com", 0);
            task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        }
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

    /** After choosing dark and then light, the follow-system switch still makes the app follow the system. */
    @Test
    public void theFollowSystemSwitchWorksAfterChoosingLight() throws Exception {
        HomeDeviceListTest.logIn();
        DarkThemeActivity page = Robolectric.buildActivity(DarkThemeActivity.class).setup().get();
        page.findViewById(R.id.llDark).performClick();
        page.findViewById(R.id.llLight).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, DarkModeUtils.getThemeMode());
        page.findViewById(R.id.isFollowSystem).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, DarkModeUtils.getThemeMode());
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
        // the page's loading dialog, shown while it asks the cloud for the switch, closes when the answers have landed
        java.util.function.BooleanSupplier answered = () -> ShadowDialog.getLatestDialog() instanceof loading.LoadingDialog
                && !ShadowDialog.getLatestDialog().isShowing();
        long end = System.currentTimeMillis() + 10000;
        while (!answered.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(20);
        }
        assertTrue(answered.getAsBoolean());
        assertFalse(switcher.isSelected());
        switcher.performClick();
        end = System.currentTimeMillis() + 10000;
        while (!switcher.isSelected() && System.currentTimeMillis() < end) {
            idleFor(20);
        }
        assertTrue(switcher.isSelected());
    }

    /** The settings page's language row opens the language page; a picked language is kept when saved. */
    @Test
    public void theLanguageRowKeepsThePickedLanguage() throws Exception {
        HomeDeviceListTest.logIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.me_settings_language).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageConfigActivity.class.getName(), next.getComponent().getClassName());
        LanguageConfigActivity page = Robolectric.buildActivity(LanguageConfigActivity.class, next).setup().visible().get();
        idleFor(600);
        row(page.findViewById(R.id.language_list), 2).performClick();
        assertFalse(page.findViewById(R.id.follow_mobile_tv).isSelected());
        try {
            shadowOf(page).clickMenuItem(R.id.action_save);
            assertEquals("de", localization.LanguageSettings.getLanguageCode());
        } finally {
            localization.LanguageSettings.followSystemLanguage(page);
        }
    }

    /** The permission row lists the app's permissions with their state; a granted one opens the system's app page. */
    @Test
    public void thePermissionRowShowsGrantedAndMissingPermissions() throws Exception {
        HomeDeviceListTest.logIn();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.me_settings_permission).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PermissionSettingActivity.class.getName(), next.getComponent().getClassName());
        PermissionSettingActivity page = Robolectric.buildActivity(PermissionSettingActivity.class, next).setup().visible().get();
        idleFor(300);
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.permission_list);
        TextView audio = row(list, 3).findViewById(R.id.tv_permission_state);
        assertEquals(page.getString(R.string.add_device_set_up_button), audio.getText().toString());
        View camera = row(list, 2);
        assertEquals(page.getString(R.string.device_middle_page_homepage_quick_check_yikaiqi_tips),
                ((TextView) camera.findViewById(R.id.tv_permission_state)).getText().toString());
        camera.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }

    /** The list's row at a position, scrolled into view and laid out as the screen would. */
    private static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
