package rnlog;

import android.util.Log;

/**
 * The React Native bridge's log, written to the Android log under the "rn" tag.
 */
public class RnLogger {

    public static void log(String message, String extra) {
        Log.i("rn", extra == null || extra.isEmpty() ? message : message + " " + extra);
    }
}
