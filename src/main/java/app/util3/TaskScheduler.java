/*
 * Owns a separate two-thread scheduled pool for repeating tasks.
 */
package app.util3;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//任务调度器
public class TaskScheduler {
    ScheduledExecutorService executor;

    public TaskScheduler() {
        this.executor = Executors.newScheduledThreadPool(2);
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones, after which scheduleRepeating is
     * rejected with an exception.
     */
    public void shutdown() {
        try {
            boolean flag = this.executor.isShutdown();
            if (!flag) {
                this.executor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleRepeating(Runnable paramRunnable, long time, TimeUnit timeUnit) {
        // Runs at once, then waits the given delay after each run ends. No future is returned, so
        // only the whole pool can be stopped.
        executor.scheduleWithFixedDelay(paramRunnable, 0, time, timeUnit);
    }
}
