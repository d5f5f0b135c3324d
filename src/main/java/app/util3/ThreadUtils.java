/*
 * Main-thread helpers built on one Handler bound to the main Looper, plus checks for the current
 * thread and process.
 */
package app.util3;

import logging.AppLog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getProcessName(Context paramContext) {
        return ProcessNameUtils.getProcessName(paramContext);
    }

    public static boolean isMainThread() {
        // A background thread without a Looper gets null here, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isOtherProcess(Context paramContext) {
        // By Android's default the main process is named after the package, so any other name
        // means a secondary process.
        return !TextUtils.equals(getProcessName(paramContext), paramContext.getPackageName());
    }

    public static void postDelayed(Runnable paramRunnable, long paramLong) {
        // The wrapper catches and logs any Throwable, so a failing task does not crash the main
        // thread. post has no such wrapper.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    paramRunnable.run();
                    return;
                } catch (Throwable localThrowable) {
                    AppLog.logger.error(localThrowable);
                }
            }
        }, paramLong);
    }

    public static void post(Runnable paramRunnable) {
        mainHandler.post(paramRunnable);
    }
}
