package app.util3;

import android.app.Activity;
import android.view.View;

/**
 * Soft keyboard helpers.
 */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /** Tells the listener each time the keyboard over the activity's root view is shown or hidden. */
    public static KeyboardVisibilityListener observe(Activity activity, View rootView, KeyboardVisibilityListener.KeyboardListener listener) {
        KeyboardVisibilityListener visibilityListener = new KeyboardVisibilityListener(rootView, activity);
        visibilityListener.addListener(listener);
        return visibilityListener;
    }
}
