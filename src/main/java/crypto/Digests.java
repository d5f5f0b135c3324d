package crypto;

import java.nio.charset.StandardCharsets;

/**
 * MD5 of the UTF-8 bytes of a text, as bytes or as 32 lowercase hex characters.
 */
public final class Digests {
    private Digests() {
    }

    public static byte[] hashToBytes(String text) {
        return Digest.of("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hashToHex(String text) {
        byte[] md5 = hashToBytes(text);
        StringBuilder hex = new StringBuilder(md5.length * 2);
        for (byte b : md5) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    public static String hash(String text) {
        return hashToHex(text);
    }

    public static String digest(String text) {
        return hashToHex(text);
    }

    /** The key of an encrypted file: the hex MD5 of its key text; no text gives no key. */
    public static String deriveKey(String text) {
        return text == null ? null : hashToHex(text);
    }
}
