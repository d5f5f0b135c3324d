/*
 * Queues tasks in a process-wide singleton until run() executes them once, in the order they were
 * added.
 */
package startup;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页起来后才做的启动任务：先登记，主页创建完时依次执行一次。
 */
public class StartupTasks {
    private static final StartupTasks instance = new StartupTasks();

    private final List<Runnable> tasks = new ArrayList<>();

    public static StartupTasks getInstance() {
        return instance;
    }

    public synchronized void add(Runnable task) {
        tasks.add(task);
    }

    public void run() {
        List<Runnable> pending;
        // Copying and clearing under the lock lets tasks run outside it; a task added meanwhile
        // waits for the next run().
        synchronized (this) {
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            task.run();
        }
    }
}
