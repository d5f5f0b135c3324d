package fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this phone can read fingerprints: detect() looks at the hardware, after which
 * isSupported and hasEnrolled answer.
 */
public class FingerprintManager {
    private final Context context;
    private boolean supported;
    private boolean enrolled;

    public FingerprintManager(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void detect() {
        supported = false;
        enrolled = false;
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return;
        }
        android.hardware.fingerprint.FingerprintManager manager =
                (android.hardware.fingerprint.FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            supported = manager != null && manager.isHardwareDetected();
            enrolled = supported && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            supported = false;
        }
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean hasEnrolled() {
        return enrolled;
    }
}
