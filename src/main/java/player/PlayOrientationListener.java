package player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import org.greenrobot.eventbus.EventBus;

import orientation.OrientationChangedEvent;

/**
 * Follows how the phone is held and posts the screen orientation it calls for when that changes:
 * upright is portrait, turned left landscape, turned right reverse landscape; upside down is
 * ignored, as are angles between two ways of holding.
 */
public class PlayOrientationListener extends OrientationEventListener {
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public PlayOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        int next = toScreenOrientation(degrees);
        if (next == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || next == orientation) {
            return;
        }
        orientation = next;
        EventBus.getDefault().post(new OrientationChangedEvent(next));
    }

    static int toScreenOrientation(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        if (degrees <= 30 || degrees >= 330) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (degrees >= 60 && degrees <= 120) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        if (degrees >= 240 && degrees <= 300) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
