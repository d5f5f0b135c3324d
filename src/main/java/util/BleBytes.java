package util;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Byte helpers of the Bluetooth lock protocol. */
public final class BleBytes {
    private BleBytes() {
    }

    public static String toHexString(byte[] value) {
        return ByteUtils.toHex(value);
    }

    /** The next length bytes of the stream as UTF-8 text (fewer when the stream ends first). */
    public static String byteToString(int length, DataInputStream data) throws IOException {
        byte[] bytes = new byte[length];
        int read = Math.max(0, data.read(bytes, 0, length));
        return new String(bytes, 0, read, StandardCharsets.UTF_8);
    }

    /** A hex number as the lock takes a seed: 16 digits, zero-padded on the left, upper case. */
    public static String formatHex(String hex) {
        StringBuilder out = new StringBuilder(hex == null ? "" : hex);
        while (out.length() < 16) {
            out.insert(0, '0');
        }
        return out.substring(out.length() - 16).toUpperCase();
    }
}
