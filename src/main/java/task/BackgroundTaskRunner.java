/*
 * Keeps two process-wide statics: a cached pool of daemon threads that execute feeds, and a
 * handler on the main looper that post and postDelayed feed. Nothing links the two, so work on the
 * pool reaches the main thread only by posting.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs plain work off the main thread (execute), and hands results back to it (post, postDelayed).
 */
public final class BackgroundTaskRunner {

    /**
     * Daemon threads do not keep the process alive, and idle ones are reused by later work.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTaskRunner");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BackgroundTaskRunner() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
