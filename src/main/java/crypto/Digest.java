/*
 * Thin wrappers over MessageDigest: sha uses SHA-256, while encrypt, hash and digest all use MD5,
 * so they return equal bytes for equal input. Each goes through of.
 */
package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of bytes: sha is SHA-256 (32 bytes, an AES-256 key), the others MD5 (16 bytes).
 */
public final class Digest {
    private Digest() {
    }

    public static byte[] sha(byte[] data) {
        return of("SHA-256", data);
    }

    public static byte[] encrypt(byte[] data) {
        return of("MD5", data);
    }

    public static byte[] hash(byte[] data) {
        return of("MD5", data);
    }

    public static byte[] digest(byte[] data) {
        return of("MD5", data);
    }

    /**
     * A fresh MessageDigest is made per call, and the checked NoSuchAlgorithmException becomes an
     * unchecked IllegalStateException.
     */
    static byte[] of(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm, e);
        }
    }
}
