package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding, as the device and RTSP authentication uses it: a key of 16, 24
 * or 32 bytes is used as it is, any other key is first hashed with SHA-256; the IV is the given bytes
 * filled up with zeros to 16 (an empty IV is all zeros). Encrypted bytes travel as Base64 (Codec).
 */
public final class AesDecryptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private AesDecryptor() {
    }

    private static SecretKeySpec keyOf(byte[] key) throws Exception {
        byte[] bytes = key == null ? new byte[0] : key;
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            bytes = MessageDigest.getInstance("SHA-256").digest(bytes);
        }
        return new SecretKeySpec(bytes, "AES");
    }

    private static IvParameterSpec ivOf(byte[] iv) {
        return new IvParameterSpec(Arrays.copyOf(iv == null ? new byte[0] : iv, IV_LENGTH));
    }

    private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, keyOf(key), ivOf(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts the text (its UTF-8 bytes) under the key with the IV bytes; null when it cannot be done.
     */
    public static byte[] encrypt(byte[] key, String text, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, key, iv, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Encrypts the data and gives the result as Base64 text; "" when it cannot be done. */
    public static String encryptToString(String key, byte[] iv, byte[] data) {
        byte[] result = run(Cipher.ENCRYPT_MODE, key == null ? null : key.getBytes(StandardCharsets.UTF_8), iv, data);
        return result == null ? "" : Codec.encode(result).replace("\n", "");
    }

    /**
     * Decrypts the Base64 text of encryptToString back to its text; null when it cannot be done.
     */
    public static String decrypt(String key, byte[] iv, byte[] src) {
        if (src == null) {
            return null;
        }
        byte[] data;
        try {
            data = Codec.decode(new String(src, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
        byte[] result = run(Cipher.DECRYPT_MODE, key == null ? null : key.getBytes(StandardCharsets.UTF_8), iv, data);
        return result == null ? null : new String(result, StandardCharsets.UTF_8);
    }
}
