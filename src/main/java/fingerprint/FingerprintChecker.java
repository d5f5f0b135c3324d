/*
 * Wraps the compat fingerprint manager. init() must run first, because isSupported() reports false
 * while no manager has been obtained; after that it asks whether the hardware is present.
 */
package fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * 查询本机是否有指纹硬件，供登录校验决定是否提供指纹登录。
 */
public class FingerprintChecker {

    private final Context context;
    private FingerprintManagerCompat manager;

    public FingerprintChecker(Context context) {
        this.context = context;
    }

    public void init() {
        manager = FingerprintManagerCompat.from(context);
    }

    public boolean isSupported() {
        return manager != null && manager.isHardwareDetected();
    }
}
