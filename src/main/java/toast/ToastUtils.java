/*
 * Resolves a context from the application given to init, falling back to AppContextHolder, and
 * shows short toasts through it. The show*, showToast, showShort and showError names all end in
 * show(String), show(int) or showWithIcon. Empty text or no context means nothing is shown. The
 * resource forms turn the id into a string first, so they pass the same empty check.
 */
package toast;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import appcontext.AppContextHolder;

/**
 * Short toasts from a string or a string resource, plain or with an icon above the text.
 */
public final class ToastUtils {
    /**
     * Set by init. Until then, or if init is never called, each call asks AppContextHolder.
     */
    private static Context context;

    private ToastUtils() {
    }

    public static void init(Application application) {
        context = application;
    }

    /**
     * Resolved on each use, so a context that appears later in AppContextHolder is picked up.
     */
    private static Context context() {
        return context != null ? context : AppContextHolder.getContext();
    }

    public static void show(String msg) {
        // Both null and "" are skipped, so callers can pass optional messages.
        if (TextUtils.isEmpty(msg) || context() == null) {
            return;
        }
        Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        if (context() == null) {
            return;
        }
        // Goes through show(String), so a resource whose string is empty shows nothing.
        show(context().getString(resId));
    }

    public static void show(String msg, int iconRes) {
        showWithIcon(msg, iconRes);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String msg, int iconRes) {
        showWithIcon(msg, iconRes);
    }

    public static void showText(String msg) {
        show(msg);
    }

    public static void showTextToast(String msg) {
        show(msg);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showResToast(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    /** The message of an error code. */
    public static void showError(int code) {
        show(errors.ErrorMessages.getMessage(code));
    }

    public static void showErrorToast(String msg) {
        show(msg);
    }

    public static void showWithIcon(int resId, int iconRes) {
        if (context() == null) {
            return;
        }
        showWithIcon(context().getString(resId), iconRes);
    }

    /**
     * A centred toast with the icon above the text.
     */
    public static void showWithIcon(String msg, int iconRes) {
        // The context is read once here, so the checks and the built views use the same one.
        Context ctx = context();
        if (TextUtils.isEmpty(msg) || ctx == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(ctx);
        text.setText(msg);
        text.setGravity(Gravity.CENTER);
        // The icon is the top compound drawable, drawn at its intrinsic size above the text; 0
        // means no icon.
        text.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        layout.addView(text);
        Toast toast = new Toast(ctx);
        toast.setView(layout);
        // Centred on screen with no offset, unlike the plain toasts, which keep the system's
        // default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showIconToast(String msg, int iconRes) {
        showWithIcon(msg, iconRes);
    }
}
