package crypto;

import com.lc.lib.helper.CryptoUtil;

/** The app's AES text cipher under the name the P2P helpers use: com.lc.lib.helper.CryptoUtil. */
public final class CryptoUtils {
    public static final String DEFAULT_KEY = CryptoUtil.defaultKey;

    private CryptoUtils() {
    }

    public static String decrypt(String in, String key) {
        return CryptoUtil.decrypt(in, key);
    }
}
