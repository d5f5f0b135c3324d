/*
 * Gives callers one entry point to fingerprint checks. from(context) creates an instance that
 * holds that context, and each instance method passes the context and its arguments to one static
 * backend, a FingerprintCompatImpl set in the static block. On the way in, the backend turns
 * CryptoObject and AuthCallback into FingerprintApi's wrapper and callback types. On success it
 * turns the crypto wrapper back into a CryptoObject, so callers never handle FingerprintApi types.
 */
package security.fingerprint;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.CancellationSignal;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * 指纹兼容类
 */
public final class FingerprintCompat {
    /**
     * Shared by all instances and assigned once, in the static initializer at the end of the
     * class.
     */
    private static final FingerprintBackend backend;

    /**
     * The context that every call forwards to the backend; only the private constructor sets it.
     */
    private Context context;

    /**
     * The public methods take no context argument, so the backend receives the stored one
     * explicitly.
     */
    private interface FingerprintBackend {
        boolean isHardwareDetected(Context context);

        boolean hasEnrolledFingerprints(Context context);

        void authenticate(Context context, CryptoObject crypto, int flags, CancellationSignal cancel,
                          AuthCallback callback, Handler handler);
    }

    private static class FingerprintCompatImpl implements FingerprintBackend {

        public FingerprintCompatImpl() {
        }

        @Override
        public void authenticate(Context context,
                CryptoObject crypto, int flags, CancellationSignal cancel,
                AuthCallback callback, Handler handler) {
            // A null androidx CancellationSignal is passed on as null; otherwise the platform
            // signal object it wraps is passed.
            FingerprintApi.authenticate(context,
                    toFrameworkCryptoObject(crypto),
                    flags,
                    cancel != null ? cancel.getCancellationSignalObject() : null,
                    toCompatCallback(callback), handler);
        }

        @Override
        public boolean hasEnrolledFingerprints(Context context) {
            return FingerprintApi.hasEnrolledFingerprints(context);
        }

        @Override
        public boolean isHardwareDetected(Context context) {
            return FingerprintApi.isHardwareDetected(context);
        }

        /**
         * Checks cipher first, then signature, then mac, and the first non-null one wins. Returns
         * null for a null input or when all three are null.
         */
        private static FingerprintApi.CryptoWrapper toFrameworkCryptoObject(CryptoObject crypto) {
            FingerprintApi.CryptoWrapper result = null;

            if (crypto == null) {
                return null;
            }
            if (crypto.getCipher() != null) {
                result = new FingerprintApi.CryptoWrapper(crypto.getCipher());
            } else if (crypto.getSignature() != null) {
                result = new FingerprintApi.CryptoWrapper(crypto.getSignature());
            } else if (crypto.getMac() != null) {
                result = new FingerprintApi.CryptoWrapper(crypto.getMac());
            }
            return result;
        }

        /**
         * Reverse of the conversion above, with the same cipher, signature, mac order and the same
         * null results.
         */
        static CryptoObject toCompatCryptoObject(FingerprintApi.CryptoWrapper crypto) {
            CryptoObject result = null;

            if (crypto == null) {
                return null;
            }

            if (crypto.getCipher() != null) {
                result = new CryptoObject(crypto.getCipher());
            } else if (crypto.getSignature() != null) {
                result = new CryptoObject(crypto.getSignature());
            } else if (crypto.getMac() != null) {
                result = new CryptoObject(crypto.getMac());
            }

            return result;
        }

        /**
         * Forwards each FingerprintApi event to the caller's callback with the same arguments. The
         * callback is not null-checked here, so a null one throws NullPointerException when the
         * first event arrives.
         */
        private static FingerprintApi.AuthenticationCallback toCompatCallback(final AuthCallback callback) {
            return new FingerprintApi.AuthenticationCallback() {

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    callback.onAuthenticationError(errMsgId, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    callback.onAuthenticationHelp(helpMsgId, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintApi.AuthenticationResult result) {
                    // The result's crypto wrapper becomes a CryptoObject, which is null when the
                    // result carries no wrapper.
                    callback.onAuthenticationSucceeded(
                            new AuthResult(toCompatCryptoObject(result.getCryptoObject())));
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onAuthenticationFailed();
                }
            };
        }
    }

    public static final class AuthResult {
        private CryptoObject cryptoObject;

        public AuthResult(CryptoObject cryptoObject) {
            this.cryptoObject = cryptoObject;
        }
    }

    /**
     * Every method has an empty body, so a subclass overrides only the events it handles and the
     * others are ignored.
     */
    public static abstract class AuthCallback {

        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }

    /**
     * Private, so from() is the only way to get an instance.
     */
    private FingerprintCompat(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static FingerprintCompat from(Context context) {
        return new FingerprintCompat(context);
    }

    public boolean isHardwareDetected() {
        return backend.isHardwareDetected(context);
    }

    public boolean hasEnrolledFingerprints() {
        return backend.hasEnrolledFingerprints(context);
    }

    /**
     * crypto, cancel and handler may be null; callback must not be, because the wrapper calls it
     * without a check.
     */
    public void authenticate(@Nullable CryptoObject crypto, int flags,
            @Nullable CancellationSignal cancel, @NonNull AuthCallback callback,
            @Nullable Handler handler) {
        backend.authenticate(context, crypto, flags, cancel, callback, handler);
    }

    /**
     * Holds at most one of signature, cipher or mac. Each constructor sets its own argument and
     * nulls the other two, and the conversions above rely on this when they pick the first
     * non-null.
     */
    public static class CryptoObject {
        private final Signature signature;
        private final Cipher cipher;
        private final Mac mac;

        public CryptoObject(Signature signature) {
            this.signature = signature;
            cipher = null;
            mac = null;
        }

        public CryptoObject(Cipher cipher) {
            this.cipher = cipher;
            signature = null;
            mac = null;
        }

        public CryptoObject(Mac mac) {
            this.mac = mac;
            cipher = null;
            signature = null;
        }

        public Signature getSignature() {
            return signature;
        }

        public Cipher getCipher() {
            return cipher;
        }

        public Mac getMac() {
            return mac;
        }
    }

    static {
        // Runs at class initialization, before from() or any instance method can reach backend.
        backend = new FingerprintCompatImpl();
    }
}
