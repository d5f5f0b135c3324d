/*
 * Static helpers that decide which local unlock checks apply at login, plus two static slots, an
 * Intent and a fingerprint flag, that other code sets and reads. Fingerprint verification needs
 * stored host credentials, device fingerprint support and a stored "fpSwitchStatus" of "open". A
 * gesture password counts as present when the stored "gesturePwd" is non-empty.
 */
package app.auth.login;

import app.host.HostManager;
import app.util.VerifyLog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import fingerprint.FingerprintChecker;
import storage.PreferenceStore;

public class LoginVerifyHelper {

    public static Intent getIntent() {
        return intent;
    }

    public static boolean isFingerprintEnabled() {
        return fingerprintEnabled;
    }

    /**
     * 是否需要指纹
     */
    public static boolean needFingerprintVerification(Context context) {
        // Checked first, so the fingerprint hardware is never probed without credentials.
        if (!HostManager.Companion.getInstance().hasCredentials()) {
            VerifyLog.instance.debug(" needFingerprintVerification: false, not auth login");
            return false;
        }
        boolean supported = false;
        // Any Throwable from building or initializing the checker is logged and treated as no
        // support, so the method returns false instead of throwing.
        try {
            FingerprintChecker fingerprintChecker = new FingerprintChecker(context.getApplicationContext());
            fingerprintChecker.init();
            supported = fingerprintChecker.isSupported();
        } catch (Throwable e) {
            VerifyLog.instance.error(" check fingerprint support error: " + e.getMessage());
        }
        if (!supported) {
            VerifyLog.instance.debug(" needFingerprintVerification: false, not support fingerprint");
            return false;
        }

        String fpSwitchStatus = PreferenceStore.getInstance().getString("fpSwitchStatus");
        // The comparison is exact and case-sensitive; a missing value gives false.
        return "open".equals(fpSwitchStatus);
    }

    /**
     * Process-wide slot shared by all callers, held until it is replaced.
     */
    private static Intent intent;

    /**
     * 是否需要指纹
     */
    private static boolean fingerprintEnabled;

    /**
     * 是否需要手势密码
     */
    public static boolean hasGesturePassword() {
        return !TextUtils.isEmpty(PreferenceStore.getInstance().getString("gesturePwd", ""));
    }

    public static void setIntent(Intent intent) {
        LoginVerifyHelper.intent = intent;
    }

    /**
     * Separate from needFingerprintVerification, which never reads this flag.
     */
    public static void setFingerprintEnabled(boolean fingerprintEnabled) {
        LoginVerifyHelper.fingerprintEnabled = fingerprintEnabled;
    }
}
