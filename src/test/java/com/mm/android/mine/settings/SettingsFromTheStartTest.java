package com.mm.android.mine.settings;

import android.content.res.Configuration;
import android.content.res.TypedArray;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;

/** The Me tab's settings page as a person reaches it from the start: its theme and language pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFromTheStartTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start(0);
    }

    @AfterClass
    public static void stopCloud() {
        task.TaskRunner.cancel("getHomeDeviceListSyncByPage");
        CloudServer.stop();
    }

    /** Choosing dark makes the open pages again in the night theme, in its dark colours, and the app goes on. */
    @Test
    public void choosingDarkRecreatesThePagesDark() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitForHomeCard("Living room");
        try {
            for (String row : new String[]{"mine_tab", "me_setting", "dark_mode", "llDark"}) {
                phone.act("tap " + row);
                phone.settle();
            }
            assertEquals(DarkThemeActivity.class, phone.top().getClass());
            assertEquals(Configuration.UI_MODE_NIGHT_YES, phone.top().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            // the page's theme is the night one: its window background is AppCompat's dark background
            TypedArray theme = phone.top().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            assertEquals(phone.top().getColor(androidx.appcompat.R.color.background_material_dark), theme.getColor(0, 0));
            theme.recycle();
        } finally {
            darkmode.DarkModeUtils.followSystemMode(phone.top());
            phone.settle();
        }
    }

    /** Saving a language relaunches the app's page for the logged-in account: the main window, not the login page. */
    @Test
    public void savingALanguageComesBackToTheMainWindow() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitForHomeCard("Living room");
        try {
            for (String row : new String[]{"mine_tab", "me_setting", "me_settings_language", "English", "action_save"}) {
                phone.act("tap " + row);
                phone.settle();
            }
            assertEquals(com.mm.android.ims.MainActivity.class, phone.top().getClass());
        } finally {
            localization.LanguageSettings.followSystemLanguage(phone.top());
        }
    }
}
