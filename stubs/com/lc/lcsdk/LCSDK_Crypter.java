// Stand-in for the maker's media SDK's crypter (outside code, not served; no cipher is invented): data passes through unchanged, and a key verifies whenever the key and the secret are given.
package com.lc.lcsdk;

/** The SDK's decryption of encrypted pictures and streams, and the check of a key against a record's secret. */
public final class LCSDK_Crypter {
    public static final int DECRYPT_SUCCESS = 0;
    public static final int DECRYPT_BUFF_NOT_ENOUGH = 1;
    public static final int DECRYPT_FAILED = -1;

    /** The key rule of the device family whose data is read. */
    public enum cryptRule {
        CRYPT_MODE_IMS,
        CRYPT_MODE_LC
    }

    private static volatile cryptRule rule = cryptRule.CRYPT_MODE_LC;

    private LCSDK_Crypter() {
    }

    public static void setCryptRule(cryptRule cryptRule) {
        rule = cryptRule;
    }

    /**
     * Writes the first {@code srcLen} bytes of {@code src} to {@code dst} (passed through unchanged).
     * {@code size[0]} is the capacity of {@code dst}; {@code size[1]} gets the length written.
     */
    public static int decryptDataWithoutHead(byte[] src, int srcLen, String key, String password, String extra,
                                             byte[] dst, int[] size) {
        return passThrough(src, srcLen, dst, size);
    }

    /** As {@link #decryptDataWithoutHead}, for the newer header. */
    public static int decryptDataWithoutHeadEx(byte[] src, int srcLen, String key, String password, String extra,
                                               byte[] dst, int[] size) {
        return passThrough(src, srcLen, dst, size);
    }

    /** Whether {@code key} opens data carrying {@code encryptSecret}: with no cipher, any given key does. */
    public static boolean verifyEncryptInfo(String did, String key, String encryptSecret) {
        return key != null && !key.isEmpty() && encryptSecret != null && !encryptSecret.isEmpty();
    }

    private static int passThrough(byte[] src, int srcLen, byte[] dst, int[] size) {
        if (src == null || dst == null || size == null || size.length < 2 || srcLen < 0 || srcLen > src.length) {
            return DECRYPT_FAILED;
        }
        int capacity = Math.min(size[0], dst.length);
        if (capacity < srcLen) {
            return DECRYPT_BUFF_NOT_ENOUGH;
        }
        System.arraycopy(src, 0, dst, 0, srcLen);
        size[1] = srcLen;
        return DECRYPT_SUCCESS;
    }
}
