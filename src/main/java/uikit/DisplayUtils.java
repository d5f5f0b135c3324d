/*
 * Static size and screen helpers. The dp conversions multiply by the display density and round to
 * the nearest pixel; the last two methods delegate to the network and screen utilities.
 */
package uikit;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px conversion, and the screen's width.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dp2px(float dp) {
        // The added 0.5 rounds to nearest, so at density 2.75, 10dp gives 27.5 + 0.5 = 28px. The
        // system metrics need no context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // The width is in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // live lock fragment
    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.lc.stl.util.NetworkUtil.isNetworkAvailable(context);
    }

    public static void quitFullScreen(android.app.Activity activity) {
        screen.ScreenUtils.exitFullScreen(activity);
    }
}
