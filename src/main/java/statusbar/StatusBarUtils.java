/*
 * Static helpers that read the platform status_bar_height dimension and change the window's status
 * bar colour and icon style. Every config factory ends in initStatusBar, which builds a
 * StatusBarConfig and applies it at once, padding the title view by getStatusBarHeight.
 */
package statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Status bar helpers: its height, its colour and light or dark icons, and the page set-up that
 * pads a title view below it.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks the system dimension up by name; id 0 means none was found, so the height falls
        // back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static StatusBarConfig initStatusBar(Activity activity, int color, int titleViewId) {
        // Only titleViewId acts now; color is just stored for getColor, and no window colour is
        // set here.
        return new StatusBarConfig(activity, color, titleViewId).apply();
    }

    /**
     * This and each factory below with the same three arguments hand them to initStatusBar
     * unchanged.
     */
    public static StatusBarConfig createStatusBarConfig(Activity activity, int color, int titleViewId) {
        return initStatusBar(activity, color, titleViewId);
    }

    /** A page without a title view to pad. */
    public static StatusBarConfig build(Activity activity, int color) {
        // Title view id 0 makes apply() skip the padding.
        return initStatusBar(activity, color, 0);
    }

    public static StatusBarConfig create(Activity activity, int color, int titleViewId) {
        return initStatusBar(activity, color, titleViewId);
    }

    public static StatusBarConfig createConfig(Activity activity, int color, int titleViewId) {
        return initStatusBar(activity, color, titleViewId);
    }

    public static StatusBarConfig setup(Activity activity, int color, int titleViewId) {
        return initStatusBar(activity, color, titleViewId);
    }

    public static StatusBarConfig init(Activity activity, int color, int titleViewId) {
        return initStatusBar(activity, color, titleViewId);
    }

    public static StatusBarConfig setStatusBar(Activity activity, int color, int titleViewId) {
        return initStatusBar(activity, color, titleViewId);
    }

    public static StatusBarConfig setupStatusBar(Activity activity, int color, int titleViewId) {
        return initStatusBar(activity, color, titleViewId);
    }

    public static StatusBarConfig setupStatusBar(Activity activity, int color, int titleViewId, int statusBarColor) {
        // The window colour is set before the config is built; the separate color argument is only
        // stored.
        setStatusBarColor(activity, statusBarColor);
        return initStatusBar(activity, color, titleViewId);
    }

    /** The status bar in the given colour, the title view padded below it. */
    public static StatusBarConfig applyStatusBarColor(Activity activity, int color, int titleViewId, int statusBarColor) {
        return setupStatusBar(activity, color, titleViewId, statusBarColor);
    }

    /** The title view padded below the status bar. */
    public static StatusBarConfig applyStatusBarPadding(Activity activity, int color, int titleViewId) {
        return initStatusBar(activity, color, titleViewId);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The activity must not be null here; a null window just skips the colour.
        Window window = activity.getWindow();
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * Dark mode gives light icons; otherwise the icons are dark.
     */
    public static void setDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons, so dark mode clears it and light
        // mode sets it; masking keeps the other flags.
        if (darkMode) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightMode(Activity activity, int color) {
        // A light bar: the colour first, then dark icons through setDarkMode(false).
        setStatusBarColor(activity, color);
        setDarkMode(activity, false);
    }
}
