/*
 * Adapts the platform FingerprintManager to package-private types, so callers work with
 * CryptoWrapper, AuthenticationResult and AuthenticationCallback instead of platform classes.
 * authenticate converts the wrapper to a platform crypto object, starts the scan, relays each
 * platform event to the given callback, and converts the crypto object in a success back into a
 * wrapper. Every call looks the manager up again; nothing is cached between calls.
 */
package security.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * The platform fingerprint service (API 23+); below that, or without the service, there is no
 * hardware and no enrolled fingerprint.
 */
@SuppressWarnings("deprecation")
final class FingerprintApi {

    private FingerprintApi() {
    }

    private static FingerprintManager manager(Context context) {
        // Class-based getSystemService and FingerprintManager both need API 23, so older systems
        // get null and every query answers false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return context.getSystemService(FingerprintManager.class);
    }

    static boolean isHardwareDetected(Context context) {
        FingerprintManager manager = manager(context);
        return manager != null && manager.isHardwareDetected();
    }

    static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManager manager = manager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    static void authenticate(Context context, CryptoWrapper crypto, int flags, Object cancel,
                             final AuthenticationCallback callback, Handler handler) {
        FingerprintManager manager = manager(context);
        // With no manager the callback is never called, so a caller waiting on it gets no error
        // either.
        if (manager == null) {
            return;
        }
        // cancel is typed Object so the signature names no platform class; it must be a
        // CancellationSignal or null, or the cast throws ClassCastException.
        manager.authenticate(toPlatform(crypto), (CancellationSignal) cancel, flags,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        callback.onAuthenticationError(errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // A success without a crypto object yields a result whose wrapper is null.
                        callback.onAuthenticationSucceeded(new AuthenticationResult(fromPlatform(result.getCryptoObject())));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                }, handler);
    }

    private static FingerprintManager.CryptoObject toPlatform(CryptoWrapper crypto) {
        // Each wrapper constructor sets exactly one field, so at most one branch can match. A
        // wrapper built from a null Cipher has no field set and falls through to null, so the scan
        // then runs without a crypto object.
        if (crypto == null) {
            return null;
        } else if (crypto.getCipher() != null) {
            return new FingerprintManager.CryptoObject(crypto.getCipher());
        } else if (crypto.getSignature() != null) {
            return new FingerprintManager.CryptoObject(crypto.getSignature());
        } else if (crypto.getMac() != null) {
            return new FingerprintManager.CryptoObject(crypto.getMac());
        }
        return null;
    }

    private static CryptoWrapper fromPlatform(FingerprintManager.CryptoObject crypto) {
        // Mirror of toPlatform, checking in the same order: cipher, then signature, then mac.
        if (crypto == null) {
            return null;
        } else if (crypto.getCipher() != null) {
            return new CryptoWrapper(crypto.getCipher());
        } else if (crypto.getSignature() != null) {
            return new CryptoWrapper(crypto.getSignature());
        } else if (crypto.getMac() != null) {
            return new CryptoWrapper(crypto.getMac());
        }
        return null;
    }

    /** Holds one of a signature, a cipher or a mac. */
    static final class CryptoWrapper {
        private final Signature signature;
        private final Cipher cipher;
        private final Mac mac;

        CryptoWrapper(Signature signature) {
            this.signature = signature;
            this.cipher = null;
            this.mac = null;
        }

        CryptoWrapper(Cipher cipher) {
            this.signature = null;
            this.cipher = cipher;
            this.mac = null;
        }

        CryptoWrapper(Mac mac) {
            this.signature = null;
            this.cipher = null;
            this.mac = mac;
        }

        Signature getSignature() {
            return signature;
        }

        Cipher getCipher() {
            return cipher;
        }

        Mac getMac() {
            return mac;
        }
    }

    static final class AuthenticationResult {
        private final CryptoWrapper cryptoObject;

        AuthenticationResult(CryptoWrapper cryptoObject) {
            this.cryptoObject = cryptoObject;
        }

        CryptoWrapper getCryptoObject() {
            return cryptoObject;
        }
    }

    /**
     * Every method is an empty default, so a subclass overrides only the events it handles.
     */
    abstract static class AuthenticationCallback {
        void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        void onAuthenticationFailed() {
        }
    }
}
