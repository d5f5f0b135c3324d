/*
 * Maps each byte to two lowercase hex digits, high half first; encode is a second name for toHex.
 */
package util.crypto;

/**
 * Bytes as lowercase hex text, two characters a byte.
 */
public final class HexEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexEncoder() {
    }

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that the shift carries in: byte 0xAB gives 10, which is
            // 'a'.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }

    public static String encode(byte[] bytes) {
        return toHex(bytes);
    }
}
