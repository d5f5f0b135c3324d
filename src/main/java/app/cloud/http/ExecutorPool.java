/*
 * Runs background tasks on a shared ten-thread pool that is held only weakly and rebuilt on the
 * next submit once the reference has been cleared.
 */
package app.cloud.http;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 默认线程池
 */
public class ExecutorPool {

    public static WeakReference<ExecutorService> pool;

    public static ExecutorService newPool() {
        return Executors.newFixedThreadPool(10);
    }

    /**
     * Synchronized so that concurrent first calls cannot each create a pool.
     */
    public static synchronized Future<?> submit(Runnable runnable) {
        ExecutorService service = pool == null ? null : pool.get();
        if (service == null) {
            service = newPool();
            pool = new WeakReference<>(service);
        }
        return service.submit(runnable);
    }
}
