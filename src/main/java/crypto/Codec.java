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

    /**
     * Leniently decodes any text (a password, a label code, an account): characters outside the
     * Base64 alphabet, padding included, are skipped, and so is a last character too short for a byte.
     */
    public static byte[] decodeBytes(String text) {
        String letters = text.replaceAll("[^A-Za-z0-9+/]", "");
        return decode(letters.substring(0, letters.length() - (letters.length() % 4 == 1 ? 1 : 0)));
    }

    public static String encodeBase64(byte[] data) {
        return encode(data);
    }
}
