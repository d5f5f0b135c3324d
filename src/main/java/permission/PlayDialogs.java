package permission;

import android.app.Activity;

import com.mm.android.playmodule.R;

import toast.ToastUtils;

/**
 * What a play page tells the user when its network changes.
 */
public final class PlayDialogs {
    private PlayDialogs() {
    }

    /** The phone moved to Wi-Fi: play no longer uses mobile data. */
    public static void onWifiConnected(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.show(R.string.play_module_wifi_connected);
        }
    }
}
