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

    /** The MD5 of the text's UTF-8 bytes as hex (the form the IoT tag info derives its AES key from). */
    public static String encode(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : Digest.digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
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
