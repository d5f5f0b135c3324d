package playback;

import androidx.fragment.app.FragmentActivity;

import com.lc.videoview.VideoController;

/**
 * The play page as its helpers see it: its activity and controller, its dialogs and toasts, and
 * the orientation sensor it follows.
 */
public interface PlaybackHost {
    FragmentActivity getActivityContext();

    VideoController getVideoController();

    boolean isActivityAvailable();

    boolean isViewActive();

    void showToastMessage(String msg);

    void showToastError(int errorCode);

    void showPasswordDialog(int winIndex, int tipRes, boolean isLive, boolean isCloud);

    void dismissDialogs();

    void enableOrientationSensor();

    void disableOrientationSensor();

    void blockOrientation();
}
