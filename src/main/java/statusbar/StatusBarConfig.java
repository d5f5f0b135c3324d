package statusbar;

import android.app.Activity;
import android.view.View;

/**
 * A page's status bar set-up: its colour and the title view that is padded down by the status bar
 * height. destroy() lets go of the page.
 */
public class StatusBarConfig {
    private Activity activity;
    private final int color;
    private final int titleViewId;

    public StatusBarConfig(Activity activity, int color, int titleViewId) {
        this.activity = activity;
        this.color = color;
        this.titleViewId = titleViewId;
    }

    /**
     * Pads the title view, when the page has one, by the status bar height.
     */
    public StatusBarConfig apply() {
        if (activity != null && titleViewId != 0) {
            View title = activity.findViewById(titleViewId);
            if (title != null) {
                int top = StatusBarUtils.getStatusBarHeight(activity);
                title.setPadding(title.getPaddingLeft(), top, title.getPaddingRight(), title.getPaddingBottom());
            }
        }
        return this;
    }

    public int getColor() {
        return color;
    }

    public void destroy() {
        activity = null;
    }

    /** The same as destroy(), as the pages that call it release read it. */
    public void release() {
        destroy();
    }
}
