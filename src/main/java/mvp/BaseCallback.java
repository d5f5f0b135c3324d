package mvp;

import android.content.Context;

/**
 * A screen as its presenter sees it: loading, toasts, closing and its context.
 */
public interface BaseCallback extends contract.BaseCallback {
    Context getContext();

    /**
     * False once the screen is gone; handlers drop their messages then.
     */
    boolean isViewActive();
}
