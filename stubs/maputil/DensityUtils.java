// Stand-in for the sweeper map engine SDK (outside code, not served by a registry): called members only.
package maputil;

import android.content.res.Resources;

/** dp/sp to pixels with the system display metrics. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float spToPx(float sp) {
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
