/*
 * Writes the fingerprint flag under the FingerprintAbility key of the shared preference store.
 */
package captcha;

import storage.PreferenceStore;

/**
 * 登录校验方式的开关：登录成功后记下是否可用指纹校验。
 */
public final class VerifyUtil {

    private VerifyUtil() {
    }

    public static void setFingerprintEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("FingerprintAbility", enabled);
    }
}
