/*
 * Callers initialize, check support and enrolment, and then authenticate; startListening begins
 * another read within the same run and reports to its callback.
 */
package fingerprintauth;

/**
 * 指纹认证：是否支持、是否已录入指纹，发起最多 maxAttempts 次的认证并回调结果。
 */
public interface FingerprintAuthenticator {

    interface AuthCallback {
        void onAuthResult(boolean authResult);

        void onAuthError(int errorCode);

        void onSucceed();

        void onAuthFailed();
    }

    void initialize();

    boolean isSupported();

    boolean hasEnrolled();

    void authenticate(int maxAttempts, AuthCallback callback);

    void startListening();
}
