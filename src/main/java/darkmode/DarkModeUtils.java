package darkmode;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import storage.PreferenceStore;

/**
 * The app's theme: light, dark or following the system. The choice is kept in the preferences
 * and applied to every activity through AppCompatDelegate.
 */
public final class DarkModeUtils {

    private static final String KEY_THEME_MODE = "APP_THEME_MODE";

    private DarkModeUtils() {
    }

    /** AppCompatDelegate.MODE_NIGHT_NO, MODE_NIGHT_YES or MODE_NIGHT_FOLLOW_SYSTEM (the default). */
    public static int getThemeMode() {
        return PreferenceStore.getInstance().getInt(KEY_THEME_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public static void setLightMode() {
        apply(AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static void setDarkMode() {
        apply(AppCompatDelegate.MODE_NIGHT_YES);
    }

    public static void followSystemMode(Context context) {
        apply(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Whether the system itself is in night mode, whatever the app's choice. */
    public static boolean isSystemDarkMode(Context context) {
        return (context.getApplicationContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Whether the app shows dark now: the choice, or the system's when it follows the system. */
    public static boolean isDarkMode(Context context) {
        int mode = getThemeMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            return isSystemDarkMode(context);
        }
        return mode == AppCompatDelegate.MODE_NIGHT_YES;
    }

    private static void apply(int mode) {
        PreferenceStore.getInstance().putInt(KEY_THEME_MODE, mode);
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
