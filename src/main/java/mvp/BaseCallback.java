package mvp;

import android.content.Context;

/**
 * A screen as its presenter sees it: loading, toasts, closing and its context.
 */
public interface BaseCallback {
    void showLoading();

    void showLoading(String msg);

    void dismissLoading();

    void showToast(int resId);

    void showToast(String msg);

    void finish();

    Context getContext();

    /**
     * False once the screen is gone; handlers drop their messages then.
     */
    boolean isViewActive();
}
