package codec;

import android.util.Base64;

/**
 * One event of the analytics log as the report API takes it: its bytes in Base64, on one line.
 */
public final class LogEncoder {
    private LogEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
