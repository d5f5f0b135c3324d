/*
 * Gathers static helpers that read display metrics, convert dp, sp and px, guard against repeated
 * taps, and change views, the keyboard, window flags and orientation. Calls without a Context take
 * their metrics from AppContextHolder, falling back to the system's resources when it holds none.
 * The only shared state is two click timestamps, each read and written under the class lock by its
 * own guard. Many public methods only forward to another one, so a change to dp2px(float),
 * setVisibility, setEnabled, hideKeyboard or the full-screen and keep-screen-on flag methods
 * reaches all their aliases.
 */
package screen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Locale;

import appcontext.AppContextHolder;

/**
 * Screen sizes and dp conversion, fast-click guards, showing, hiding and enabling views, the
 * keyboard, full screen and orientation.
 */
public final class ScreenUtils {
    /**
     * Guard time of isFastClick and the default interval for isRapidClick.
     */
    private static final long FAST_CLICK_MS = 500L;
    /**
     * Time of the last tap isFastClick let through; it is 0 until the first one, so that first tap
     * always passes.
     */
    private static long lastClickTime;
    /**
     * Same for isRapidClick and isFastDoubleClick(long), which share it; isFastClick never touches
     * it.
     */
    private static long lastRapidClickTime;

    private ScreenUtils() {
    }

    /**
     * Uses the app context's metrics when AppContextHolder holds one, else Resources.getSystem(),
     * so the context-free helpers still answer before the app context is set.
     */
    private static DisplayMetrics metrics() {
        Context context = AppContextHolder.getContext();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    /**
     * Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 is 27.5, plus 0.5 is
     * 28.0, giving 28. The cast truncates toward zero, so -10dp gives -27.5 + 0.5 = -27.0, that is
     * -27.
     */
    public static int dp2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // Same rounding, but with the given context's density rather than the app context's.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    /** Scaled pixels (text sizes, which follow the phone's font scale) in pixels. */
    public static int sp2px(Context context, float sp) {
        // scaledDensity is density times the font scale: 14sp at density 2 and font scale 1.15 is
        // 32.2, plus 0.5 is 32.7, cast to 32.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxInt(float dp) {
        return dp2px(dp);
    }

    /**
     * Unrounded, for callers that work with float sizes; 10dp at density 2.75 stays 27.5.
     */
    public static float dpToPxF(float dp) {
        return dp * getDensity();
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int pxToDp(float px) {
        // Rounds the same way: 28px at density 2.75 is about 10.18, plus 0.5 is 10.68, cast to 10.
        return (int) (px / getDensity() + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getRealScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics fills in the whole display including the system bars, so this can exceed
        // getScreenWidth, which comes from resources.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static int getWindowWidth(Activity activity) {
        // The decor view's laid-out size, which is 0 until the window has been measured and laid
        // out.
        return activity.getWindow().getDecorView().getWidth();
    }

    public static int getWindowHeight(Activity activity) {
        return activity.getWindow().getDecorView().getHeight();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimen by name; getIdentifier returns 0 when it is absent,
        // and then the height is 0. The context must not be null here.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // Unlike getStatusBarHeight, a null context is allowed and gives 0.
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A tablet: the smallest screen side is 600dp or more.
     */
    public static boolean isPad() {
        Context context = AppContextHolder.getContext();
        // With no app context this answers false, as does isTabletMode, which forwards here.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletMode() {
        return isPad();
    }

    public static boolean isRtl(Context context) {
        // The direction comes from the default locale; the given context's configuration is not
        // read.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static int getColor(int colorRes) {
        // Needs AppContextHolder to hold a context.
        return ContextCompat.getColor(AppContextHolder.getContext(), colorRes);
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /**
     * True when a click comes within the guard time of the last one; the guard time starts over
     * only on a click let through.
     */
    public static synchronized boolean isRapidClick(long intervalMs) {
        // elapsedRealtime counts from boot and does not move with wall-clock changes, so a changed
        // system time cannot open or close the guard.
        long now = SystemClock.elapsedRealtime();
        // With interval 500 and taps at 1000, 1300 and 1600: 1300 is blocked (300 < 500) and does
        // not restart the timer, so 1600 is 600 after 1000 and passes.
        if (lastRapidClickTime != 0 && now - lastRapidClickTime < intervalMs) {
            return true;
        }
        lastRapidClickTime = now;
        return false;
    }

    public static boolean isRapidClick() {
        return isRapidClick(FAST_CLICK_MS);
    }

    /** The views' guard; it keeps its own time, so a tap a view lets through and hands on to a click manager (isRapidClick) is not taken there for a repeat. */
    public static synchronized boolean isFastClick() {
        // Same rule as isRapidClick with the fixed 500ms, on its own timestamp.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /** A tap within the given time of the last one (the call page's camera flip). */
    public static boolean isFastDoubleClick(long intervalMs) {
        // Shares lastRapidClickTime with isRapidClick, so a tap let through here also blocks an
        // isRapidClick call within its interval, and the other way round.
        return isRapidClick(intervalMs);
    }

    public static void setVisibility(int visibility, View... views) {
        // Null entries are skipped; the others are set in the order given.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void setViewsVisibility(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    public static void setVisibilityAll(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    public static void setVisible(boolean visible, View... views) {
        // false means GONE, so the hidden views also give up their layout space.
        setVisibility(visible ? View.VISIBLE : View.GONE, views);
    }

    public static void setViewVisible(View view, boolean visible) {
        setVisible(visible, view);
    }

    public static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setEnabled(enabled, view);
    }

    public static void setViewEnabled(boolean enabled, View... views) {
        setEnabled(enabled, views);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        setEnabled(enabled, views);
    }

    public static void setAllEnabled(boolean enabled, View... views) {
        setEnabled(enabled, views);
    }

    public static void setEnableState(boolean enabled, View... views) {
        setEnabled(enabled, views);
    }

    public static void setEnabledState(boolean enabled, View... views) {
        setEnabled(enabled, views);
    }

    /**
     * A disabled text is also dimmed.
     */
    public static void setTextViewEnabled(boolean enabled, TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                // The alpha goes back to 1 on enable, so a text dimmed by another call is undimmed
                // too.
                view.setAlpha(enabled ? 1f : 0.4f);
            }
        }
    }

    public static void setSelected(boolean selected, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setSelected(selected);
            }
        }
    }

    public static void setTabDimmed(View tabLayout, boolean dimmed) {
        if (tabLayout != null) {
            // Alpha and enabled always change together: 0.4 and disabled, or 1 and enabled.
            tabLayout.setAlpha(dimmed ? 0.4f : 1f);
            tabLayout.setEnabled(!dimmed);
        }
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // A view with no layout params, or with params that carry no margins, is left unchanged;
        // setLayoutParams is called again so the new margins trigger a layout.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Without a focused view the decor view's token is used, which belongs to the same window.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void setFullScreen(Activity activity) {
        setFullScreenFlags(activity);
    }

    public static void enterFullScreen(Activity activity) {
        setFullScreenFlags(activity);
    }

    public static void setFullScreenFlags(Activity activity) {
        if (activity != null) {
            // FLAG_FULLSCREEN is also the flag hideStatusBar sets and showStatusBar clears, so
            // showing the status bar also leaves full screen.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void exitFullScreen(Activity activity) {
        clearFullScreenFlags(activity);
    }

    public static void clearFullScreenFlags(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void hideStatusBar(Activity activity) {
        setFullScreenFlags(activity);
    }

    public static void showStatusBar(Activity activity) {
        clearFullScreenFlags(activity);
    }

    public static void keepScreenOn(Activity activity) {
        if (activity != null) {
            // The screen stays on only while this window is visible; release clears the flag, and
            // setupWindow and prepare set only this flag.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void setupWindow(Activity activity) {
        keepScreenOn(activity);
    }

    public static void prepare(Activity activity) {
        keepScreenOn(activity);
    }

    public static void release(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void setLandscape(Activity activity) {
        enterLandscape(activity);
    }

    public static void enterLandscape(Activity activity) {
        if (activity != null) {
            // Sensor landscape turns with the device between both landscape sides; enterPortrait
            // fixes the normal upright side.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static void enterPortrait(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A phone in landscape or a split window shows popups shifted left.
     */
    public static boolean needsPopupLeftOffset(Activity activity) {
        // Any activity in landscape counts, as does a multi-window activity in either orientation.
        return activity != null && (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || activity.isInMultiWindowMode());
    }

    public static boolean isSingleLineMode(Activity activity) {
        // Only the orientation is read, so a multi-window activity in portrait is not in single
        // line mode.
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then the app counts as not in the
        // foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package matches, so a separate process with a
            // suffixed name does not count.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static Fragment getTopFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks from the end of the manager's list and returns the last visible fragment, or null
        // when none is visible or the list is empty.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }
}
