package com.lc.lib.rn.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lc.lib.p_home.HomeDeviceListTest;
import com.mm.android.ims.MainActivity;
import com.mm.android.mine.settings.SettingsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cloudserver.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native management page, which the settings page offers when the app was started from
 * the test tool (as the tool's server setting does): it counts the engines, clears a typed module's
 * cache (a module key is asked for first), and lists the modules the app ships.
 */
@RunWith(RobolectricTestRunner.class)
public class RNSettingTest {

    /** The main window's list load may still be on its way: it would land in the next test's start. */
    @org.junit.After
    public void cancelTheListLoad() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
    }

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @Test
    public void theSettingsRowOpensThePageThatClearsATypedModulesCache() throws Exception {
        HomeDeviceListTest.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(com.mm.android.ims.R.id.tab_layout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.mm.android.mine.R.id.me_setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(main)).setup().get();
        settings.findViewById(com.mm.android.mine.R.id.me_settings_rn_setting).performClick();
        RNSettingActivity page = Robolectric.buildActivity(RNSettingActivity.class, next(settings)).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv_rn_info)).getText().toString().startsWith("当前引擎数:"));

        page.findViewById(R.id.btn_rn_clear_cache).performClick();
        assertEquals("请输入需要清理的moduleKey", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.edit_rn_module_key)).setText("AIAgent");
        page.findViewById(R.id.btn_rn_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("AIAgent缓存清理成功,需要重启后方能生效!!!", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.btn_rn_cache).performClick();
        RNModulesSettingActivity modules = Robolectric.buildActivity(RNModulesSettingActivity.class, next(page)).setup().get();
        String listed = ((TextView) modules.findViewById(R.id.tv_rn_modules)).getText().toString();
        assertTrue(listed, listed.contains("AIAgent") && listed.contains("assets://NewAIAgent/main.jsbundle"));
    }

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
