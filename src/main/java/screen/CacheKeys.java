package screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * A page's screen orientation: set to portrait or landscape, optionally following the phone's
 * sensor afterwards; while locked, neither a call nor the sensor changes it.
 */
public class CacheKeys {
    private final Activity activity;
    private final OrientationEventListener sensorListener;
    private boolean locked;
    private boolean sensorEnabled;

    public CacheKeys(Activity activity) {
        this.activity = activity;
        this.sensorListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                if (degrees > 60 && degrees < 120 || degrees > 240 && degrees < 300) {
                    landscape();
                } else if (degrees < 30 || degrees > 330) {
                    portrait();
                }
            }
        };
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void portrait() {
        if (!locked) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void landscape() {
        if (!locked) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** From now on the orientation follows the sensor while the page is in front. */
    public void enableSensor() {
        sensorEnabled = true;
        onResume();
    }

    public void onAttached() {
        onResume();
    }

    public void onResume() {
        if (sensorEnabled && sensorListener.canDetectOrientation()) {
            sensorListener.enable();
        }
    }

    public void onPause() {
        sensorListener.disable();
    }
}
