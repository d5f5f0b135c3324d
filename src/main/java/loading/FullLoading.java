package loading;

import android.app.Activity;

/**
 * The full-page loading state of one activity.
 */
public class FullLoading {
    private final Activity activity;

    public FullLoading(Activity activity) {
        this.activity = activity;
    }
}
