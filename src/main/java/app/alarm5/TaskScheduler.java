/*
 * Wraps one Android Handler, bound by its no-argument constructor to the constructing thread's
 * looper, to post runnables at once, later or synchronously. A set of runnable hash codes tracks
 * posts believed pending: an id is added on each post and removed when the handler dispatches that
 * callback or a forced repost clears it. Plain messages are routed by their what value to a
 * HandlerTask from the tasks map, and ignored when none is found.
 */
package app.alarm5;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;

public class TaskScheduler {
    private static TaskScheduler instance;
    private int baseWhat = 111;
    private Handler handler;
    int threadId;
    HashSet<Integer> pendingIds;
    private HashMap<Integer, HandlerTask> tasks;

    public Handler getHandler() {
        return this.handler;
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public TaskScheduler() {
        HashMap<Integer, HandlerTask> hashMap = new HashMap<>();
        this.tasks = hashMap;
        this.pendingIds = new HashSet<>();
        this.handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                Runnable callback = msg.getCallback();
                if (callback != null) {
                    // Removed before super.dispatchMessage runs the callback, so the id is already
                    // gone while the runnable executes.
                    TaskScheduler.this.pendingIds.remove(Integer.valueOf(callback.hashCode()));
                }
                super.dispatchMessage(msg);
            }

            @Override
            public void handleMessage(Message msg) {
                TaskScheduler.this.dispatchMessage(msg);
            }
        };
        this.threadId = android.os.Process.myTid();
    }

    public void post2(Runnable runnable, int delay) {
        postTask(runnable, delay, false);
    }

    public void postTask(Runnable runnable, int delay, boolean forceRemove) {
        if (delay < 0) {
            // A negative delay runs the runnable at once on the calling thread and records no id.
            runnable.run();
            return;
        }
        if (forceRemove) {
            this.pendingIds.remove(Integer.valueOf(runnable.hashCode()));
            getHandler().removeCallbacks(runnable);
        }
        if (delay > 0) {
            getHandler().postDelayed(runnable, (long) delay);
        } else {
            getHandler().post(runnable);
        }
        // Ids are hash codes, so two runnables with equal hash codes share one entry and removing
        // either clears it.
        this.pendingIds.add(Integer.valueOf(runnable.hashCode()));
    }

    protected HandlerTask getTask(int what) {
        return this.tasks.get(Integer.valueOf(what));
    }

    protected void dispatchMessage(Message message) {
        HandlerTask task = getTask(message.what);
        if (task != null) {
            task.onMessage(message);
            if (message.getCallback() != null) {
                this.pendingIds.remove(Integer.valueOf(message.getCallback().hashCode()));
            }
        }
    }
}
