/*
 * Static byte-array helpers for joining, reversing and hex-printing arrays; concat and reverse
 * build new arrays and answer null for null input.
 */
package util;

public abstract class ByteUtils {
    public static final byte[] EMPTY = new byte[0];

    public static byte[] concat(byte[] array1, byte[] array2) {
        if (array1 == null || array2 == null) {
            return null;
        }
        byte[] result = new byte[(array1.length + array2.length)];
        System.arraycopy(array1, 0, result, 0, array1.length);
        System.arraycopy(array2, 0, result, array1.length, array2.length);
        return result;
    }

    public static byte[] reverse(byte[] array1) {
        if (array1 == null) {
            return null;
        }
        byte[] result = new byte[array1.length];
        for (int i = 0; i < array1.length; i++) {
            // Byte i lands at the mirrored index, so {1,2,3} becomes {3,2,1}.
            result[(array1.length - i) - 1] = array1[i];
        }
        return result;
    }

    public static String toHex(byte[] array1) {
        StringBuilder stringBuilder = new StringBuilder();
        if (array1 == null) {
            return stringBuilder.toString();
        }
        for (int b : array1) {
            // Masking undoes sign extension, so byte -1 becomes 255 and prints "ff"; single digits
            // get a leading zero so every byte takes two characters, e.g. 10 gives "0a".
            int v = b & 255;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
