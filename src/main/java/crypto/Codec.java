package crypto;

import android.util.Base64;

/**
 * Base64 text of bytes, in the default Android form (lines wrapped, each ending in "\n").
 */
public final class Codec {
    private Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(String text) {
        return decode(text);
    }

    public static String encodeBase64(byte[] data) {
        return encode(data);
    }
}
