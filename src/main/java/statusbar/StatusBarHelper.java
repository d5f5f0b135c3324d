package statusbar;

import android.app.Activity;

/**
 * Starts a page's status bar set-up, made step by step on the config it returns.
 */
public class StatusBarHelper {

    public static StatusBarConfig with(Activity activity) {
        return new StatusBarConfig(activity, 0, 0);
    }
}
