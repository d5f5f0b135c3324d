package errors;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import appcontext.AppContextHolder;

/**
 * Error codes from the server and the system, written to the error log. Code 12317 says the
 * trial period is over: the app goes back to its splash screen, which then shows only the
 * probation-ended notice.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    public static final int CODE_OUT_OF_PROBATION = 12317;

    private ErrorReporter() {
    }

    public static void report(int code) {
        Log.w(TAG, "server error " + code);
    }

    public static void reportError(int code) {
        report(code);
    }

    public static void reportErrorCode(int code) {
        report(code);
    }

    public static void reportError(Throwable error) {
        Log.w(TAG, "error", error);
    }

    public static void reportSystemError(int code) {
        Log.w(TAG, "system error " + code);
        handleSpecialCode(code);
    }

    public static void handle(int code) {
        report(code);
        handleSpecialCode(code);
    }

    /**
     * Acts on the codes that change what the app may do; others are only logged.
     */
    public static void handleSpecialCode(int code) {
        if (code != CODE_OUT_OF_PROBATION) {
            return;
        }
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent()
                .setClassName(context, "com.mm.android.ims.SplashActivity")
                .putExtra("app_out_of_probation", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
