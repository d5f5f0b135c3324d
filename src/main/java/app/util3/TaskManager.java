/*
 * Holds one process-wide scheduled thread pool for repeating background tasks. It keeps a counter
 * of schedule calls minus cancel calls made through it.
 */
package app.util3;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {

    //单例模式
    private static volatile TaskManager instance=null;
    private  ScheduledExecutorService executor;
    private AtomicInteger taskCount = new AtomicInteger();

    private TaskManager(){
        // Pool size is half of RecordInfoMapper.cpuCount by integer division, and never below 2. A
        // value of 8 gives 4; a value of 3 gives 2.
        executor =  Executors.newScheduledThreadPool(Math.max(2, RecordInfoMapper.cpuCount / 2));
    }

    public static TaskManager getInstance(){
        if (instance==null){
            synchronized (TaskManager.class){
                if (instance==null){
                    instance=new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * The count drops for every non-null future passed in, even one already cancelled.
     * cancel(true) interrupts the task if it is running.
     */
    public void cancelTask(ScheduledFuture<?> task) {
        try {

            if (task != null) {
                taskCount.getAndDecrement();
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTaskCount() {
        return taskCount.get();
    }

    //开启循环子线程任务
    public ScheduledFuture<?> scheduleTask(Runnable paramRunnable, long time) {
        taskCount.getAndIncrement();
        // The first run starts immediately, and each later run starts time ms after the previous
        // one ends. An exception thrown by the runnable stops all further runs.
        ScheduledFuture<?> localScheduledFuture = executor.scheduleWithFixedDelay(paramRunnable, 0, time, TimeUnit.MILLISECONDS);
        return localScheduledFuture;
    }

}
