package app.task;

import com.lc.btl.lf.thread.BaseTask;

/**
 * A request task that TaskRunner has handed to its pool; start gives it its thread mode (the
 * message requests pass 2, the SDK's mode for quiet lookups).
 */
public class TaskHandle<T> {
    private final BaseTask<T> task;

    public TaskHandle(BaseTask<T> task) {
        this.task = task;
    }

    public TaskHandle<T> start(int threadMode) {
        task.setThreadMode(threadMode);
        return this;
    }
}
