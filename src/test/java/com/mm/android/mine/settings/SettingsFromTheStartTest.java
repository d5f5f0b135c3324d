package com.mm.android.mine.settings;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;
import driver.PhoneSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The Me tab's settings page as a person reaches it from the start: its theme (and the pages it colours), language and user experience pages. */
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

    /**
     * In dark and in light, the home header's family name and search read against the header's background, and the
     * tools page's rows against the page.
     */
    @Test
    public void theHomeHeaderAndTheToolsStayReadableInBothThemes() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitForHomeCard("Living room");
        try {
            for (String mode : new String[]{"llDark", "llLight"}) {
                for (String row : new String[]{"mine_tab", "me_setting", "dark_mode", mode, "back", "back", "home_tab"}) {
                    phone.act(row.equals("back") ? row : "tap " + row);
                    phone.settle();
                }
                // The theme's change makes the page anew; its header takes its background once the arm mode is shown.
                phone.waitUntil(() -> phone.find("home_bg") != null && phone.find("home_bg").getBackground() != null);
                int header = colorOf(phone.find("home_bg").getBackground());
                assertReadable(mode, phone.find("ims_life"), header);
                assertReadable(mode, phone.find("search_image"), header);
                for (String row : new String[]{"mine_tab", "me_tool"}) {
                    phone.act("tap " + row);
                    phone.settle();
                }
                assertEquals(ToolsActivity.class, phone.top().getClass());
                int page = colorOf(phone.top().getWindow().getDecorView().getBackground());
                assertReadable(mode, phone.find("Tool temporary share"), page);
                assertReadable(mode, phone.find("Wifi check tool"), page);
                phone.act("back");
                phone.settle();
            }
        } finally {
            darkmode.DarkModeUtils.followSystemMode(phone.top());
            phone.settle();
        }
    }

    private static int colorOf(Drawable background) {
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor()
                : ((GradientDrawable) background).getColor().getDefaultColor();
    }

    private static int switchColour(View switcher) {
        return colorOf(((android.widget.ImageView) switcher).getDrawable().getCurrent());
    }

    /** The text's colour over the background reads at least as large text must (contrast 3:1). */
    private static void assertReadable(String mode, View text, int background) {
        int color = ColorUtils.compositeColors(((TextView) text).getCurrentTextColor(), background);
        double contrast = ColorUtils.calculateContrast(color, background);
        assertTrue(mode + " " + ((TextView) text).getText() + ": contrast " + contrast, contrast >= 3);
    }

    /**
     * The user experience page's newsletter switch loads off, a tap subscribes, and it shows on when the page opens again;
     * on and off are drawn in different colours.
     */
    @Test
    public void theNewsletterSwitchIsKept() throws Exception {
        PhoneSession phone = PhoneSession.logInDemo();
        phone.waitForHomeCard("Living room");
        for (String row : new String[]{"mine_tab", "me_setting", "me_settings_experience"}) {
            phone.act("tap " + row);
            phone.settle();
        }
        assertEquals(UserExperienceActivity.class, phone.top().getClass());
        // the switch answers a tap once the page has loaded it
        phone.act("wait 2000");
        phone.settle();
        assertFalse(phone.find("iv_subscribe_switcher").isSelected());
        assertEquals(phone.top().getColor(com.mm.android.mine.R.color.c43), switchColour(phone.find("iv_subscribe_switcher")));
        phone.act("tap iv_subscribe_switcher");
        phone.waitUntil(() -> phone.find("iv_subscribe_switcher").isSelected());
        assertTrue(phone.find("iv_subscribe_switcher").isSelected());
        assertEquals(phone.top().getColor(com.mm.android.mine.R.color.c10), switchColour(phone.find("iv_subscribe_switcher")));
        phone.act("back");
        phone.settle();
        phone.act("tap me_settings_experience");
        phone.waitFor("iv_subscribe_switcher");
        phone.waitUntil(() -> phone.find("iv_subscribe_switcher").isSelected());
        assertTrue(phone.find("iv_subscribe_switcher").isSelected());
        assertNotEquals("Unknown", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
