package utils;

import android.util.Log;

/**
 * Page view tracking: logs when a page starts and ends being shown.
 */
public final class PageTracker {
    private PageTracker() {
    }

    public static void onPageStart(Object page) {
        Log.d("PageTracker", "start " + page.getClass().getSimpleName());
    }

    public static void onPageEnd(Object page) {
        Log.d("PageTracker", "end " + page.getClass().getSimpleName());
    }
}
