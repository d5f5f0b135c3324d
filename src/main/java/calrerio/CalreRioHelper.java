package calrerio;

import android.view.View;

/**
 * The cloud storage tip of a device's live view: shown until closed; a sound message or a mode
 * change of the device shows it again.
 */
public class CalreRioHelper {
    private final String deviceId;
    private View cloudTip;
    private boolean closed;

    public CalreRioHelper(String deviceId, View cloudTip) {
        this.deviceId = deviceId;
        this.cloudTip = cloudTip;
    }

    /** The tip shown again unless it was closed (force shows it anyway). */
    public void loadCloudInfo(boolean force) {
        if (force) {
            closed = false;
        }
        setCloudTipVisible(!closed);
    }

    public void showCloudTip() {
        loadCloudInfo(true);
    }

    public void setCloudTipVisible(boolean visible) {
        if (cloudTip != null) {
            cloudTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            closed = true;
        }
    }

    public void onSoundMessage(String msgType, String msgDeviceId) {
        if (deviceId != null && deviceId.equals(msgDeviceId)) {
            loadCloudInfo(true);
        }
    }

    public void onModeChanged(String changedDeviceId, String mode) {
        onSoundMessage(mode, changedDeviceId);
    }

    /** Hidden, as on a new window. */
    public void reset() {
        setCloudTipVisible(false);
    }

    public void release() {
        cloudTip = null;
    }
}
