package app.view;

import android.app.Activity;

/**
 * Serves as the BaseView type argument of BitmapView. onFinish alone takes no Activity.
 */
public interface ActivityCallback {
    void onAttach(Activity activity);

    void onResume(Activity activity);

    void onDetach(Activity activity);

    void onFinish();
}
