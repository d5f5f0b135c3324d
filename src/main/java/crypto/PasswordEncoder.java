/*
 * Encodes a password as the MD5 of its UTF-8 bytes, written as 32 uppercase hex characters. A null
 * password is hashed as the empty text.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 登录换取令牌时对账号密码的编码：UTF-8 字节的 MD5，大写十六进制。
 */
public final class PasswordEncoder {

    private PasswordEncoder() {
    }

    public static String encode(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xFF mask keeps a negative byte from being sign-extended, so each byte gives
                // exactly two digits; for example, -1 gives FF.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
