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

    /** Sets the status bar colour now. */
    public StatusBarConfig statusBarColor(int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
        return this;
    }

    /** Dark status bar icons and text (for a light bar), or light ones. */
    public StatusBarConfig statusBarDarkFont(boolean darkFont) {
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return this;
    }

    /** Whether the page's content keeps clear of the system bars. */
    public StatusBarConfig fitsSystemWindows(boolean fits) {
        if (activity != null) {
            View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.setFitsSystemWindows(fits);
            }
        }
        return this;
    }

    /** Sets the status and navigation bar colour now. */
    public StatusBarConfig barColor(int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
            activity.getWindow().setNavigationBarColor(color);
        }
        return this;
    }

    /** Pads the given title view (if any) by the status bar height. */
    public StatusBarConfig titleBar(View titleView) {
        if (activity != null && titleView != null) {
            int top = StatusBarUtils.getStatusBarHeight(activity);
            titleView.setPadding(titleView.getPaddingLeft(), top, titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
        return this;
    }

    /** Status and navigation bars see-through, the page drawn under them. */
    public StatusBarConfig transparentBar() {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
            activity.getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        return this;
    }
}
