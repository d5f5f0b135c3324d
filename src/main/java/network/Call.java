package network;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A call the app hands back for a cloud request or a background task: it runs once on the task
 * pool, cancel(true) stops it (its answer is then no longer handed on). retryTimes is how often a
 * cloud request is sent again after a failed send.
 */
public class Call<T> extends FutureTask<T> {
    private volatile int retryTimes;
    private int mode;
    private Runnable onCancel;

    public Call(Callable<T> work) {
        super(work);
    }

    public Call(Runnable work, T result) {
        super(work, result);
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /** The caller's run mode for this call (kept for the caller; the call runs the same). */
    public int getMode() {
        return mode;
    }

    public Call<T> setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /** The run mode under the name the IoT add repository gives it. */
    public Call<T> execute(int mode) {
        return setMode(mode);
    }

    /** The run mode under the name the record edit page gives it. */
    public Call<T> start(int mode) {
        return setMode(mode);
    }

    /** The run mode under the name the message models give it. */
    public Call<T> setThreadMode(int mode) {
        return setMode(mode);
    }

    /** What cancel also stops (the task that hands the answer on). */
    public Call<T> setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    /** The call is already on the pool when it is handed out; the priority is the caller's wish only. */
    public Call<T> submit(int priority) {
        return this;
    }

    /** The priority under the name the camera controls give it. */
    public Call<T> setPriority(int priority) {
        return submit(priority);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (onCancel != null) {
            onCancel.run();
        }
        return super.cancel(mayInterruptIfRunning);
    }
}
