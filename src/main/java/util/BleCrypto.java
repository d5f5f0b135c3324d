package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys and ciphers of the Bluetooth lock protocol: MD5 digests of ids, a session key derived from a
 * lock's token (HMAC-SHA256), and AES of a frame's payload under a session's key.
 */
public final class BleCrypto {
    private BleCrypto() {
    }

    public static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session key of a lock that logs in with its token: HMAC-SHA256 under key of the token and the device's digest. */
    public static byte[] deriveSessionKey(String token, byte[] deviceKey, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            mac.update(token.getBytes(StandardCharsets.UTF_8));
            return mac.doFinal(deviceKey);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(String sessionKeyHex, byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, sessionKeyHex, data);
    }

    /** The plain bytes, or null when they were not encrypted under this session's key. */
    public static byte[] decrypt(String sessionKeyHex, byte[] data) {
        try {
            return aes(Cipher.DECRYPT_MODE, sessionKeyHex, data);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private static byte[] aes(int mode, String sessionKeyHex, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(digest(sessionKeyHex), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
