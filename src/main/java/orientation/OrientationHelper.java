package orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * Turns an activity between portrait and landscape. toPortrait and toLandscape force the
 * orientation; after enableSensor, and while enabled, the activity follows the way the phone is held.
 */
public class OrientationHelper {
    private final WeakReference<Activity> activityRef;
    private final OrientationEventListener listener;
    private boolean enable;
    private boolean sensor;

    public OrientationHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (!enable || !sensor || degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (degrees <= 30 || degrees >= 330) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (degrees >= 60 && degrees <= 120) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (degrees >= 240 && degrees <= 300) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable && sensor && listener.canDetectOrientation()) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    public void toPortrait() {
        sensor = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void toLandscape() {
        sensor = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void enableSensor() {
        sensor = true;
        setEnable(true);
    }

    private void setRequestedOrientation(int orientation) {
        Activity activity = activityRef.get();
        if (activity != null && activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /** The page went to the back: the sensor is no longer listened to. */
    public void onPause() {
        listener.disable();
    }

    /** The page is in front again: the sensor is listened to as before. */
    public void onResume() {
        setEnable(enable);
    }

    public void onAttached() {
        onResume();
    }
}
