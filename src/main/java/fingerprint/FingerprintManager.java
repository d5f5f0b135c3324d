/*
 * Reads the platform fingerprint service directly. detect(), also reached through initialize(),
 * caches flags for hardware and enrolment. authenticate() stores the callback and the attempt
 * limit, resets the miss count and starts a read. Each startListening() cancels any read still
 * running before it starts the next one, and each platform outcome goes to the callback captured
 * for that read.
 */
package fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import fingerprintauth.FingerprintAuthenticator;

/**
 * Whether this phone can read fingerprints: detect() looks at the hardware, after which
 * isSupported and hasEnrolled answer; authenticate reads a finger, allowing maxAttempts misses.
 */
public class FingerprintManager implements FingerprintAuthenticator {
    private final Context context;
    private boolean supported;
    private boolean enrolled;
    private int maxAttempts;
    private int failures;
    private AuthCallback callback;
    private CancellationSignal cancel;

    public FingerprintManager(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void detect() {
        // The flags are cleared first, so a phone without the feature, or a failed check, reports
        // neither.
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
            // A refused permission, even partway through, leaves both flags false.
            supported = false;
        }
    }

    @Override
    public void initialize() {
        detect();
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean hasEnrolled() {
        return enrolled;
    }

    @Override
    public void authenticate(int maxAttempts, AuthCallback callback) {
        this.maxAttempts = maxAttempts;
        this.callback = callback;
        // Misses count from zero for each authenticate() call; calling startListening() alone
        // keeps the count.
        this.failures = 0;
        startListening();
    }

    /** Reads the next finger for the running authentication; after maxAttempts misses it fails. */
    @Override
    @SuppressWarnings("deprecation")
    public void startListening() {
        // Nothing is read without a callback from authenticate(), or when detect() found no
        // supported hardware.
        if (callback == null || !supported) {
            return;
        }
        if (cancel != null) {
            cancel.cancel();
        }
        cancel = new CancellationSignal();
        android.hardware.fingerprint.FingerprintManager manager =
                (android.hardware.fingerprint.FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // The callback is captured here, so a later authenticate() with a new callback does not
        // redirect this read's results.
        AuthCallback target = callback;
        try {
            manager.authenticate(null, cancel, 0, new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(android.hardware.fingerprint.FingerprintManager.AuthenticationResult result) {
                    target.onAuthResult(true);
                    target.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    target.onAuthResult(false);
                    // With maxAttempts 3, each miss first reports false, and the third miss
                    // cancels the read and reports final failure.
                    if (++failures >= maxAttempts) {
                        cancel.cancel();
                        target.onAuthFailed();
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    target.onAuthError(errorCode);
                }
            }, null);
        } catch (SecurityException e) {
            // A permission refusal is reported as error code -1.
            target.onAuthError(-1);
        }
    }
}
