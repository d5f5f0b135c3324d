package common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: now when already on it, else posted; or after a delay.
 */
public final class MainThreadRunner {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * At once on the main thread, else posted to it.
     */
    public static void run(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        run(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        run(runnable);
    }
}
