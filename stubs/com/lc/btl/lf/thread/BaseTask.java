// Stand-in for the maker's task SDK (com.lc.btl.lf.thread): a background request whose outcome comes back on the main thread.
package com.lc.btl.lf.thread;

import android.os.Handler;
import android.os.Looper;

import com.lc.stl.http.HttpResponse;

/**
 * onBackground runs on a worker thread; the interceptor's onBeforeCall comes first and its
 * onAfterCall last, both on the main thread. The answer (or the exception) is handed back on the main
 * thread: a successful answer to onSuccess, a failed one to doGlobalFailHandler and then to the
 * interceptor's (else the task's) onFailure, an exception to onException, which hands it on to
 * the interceptor.
 */
public class BaseTask<Result> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskInterceptor<Result> interceptor;
    private volatile boolean cancelled;
    private int priority;
    private int threadMode;
    private boolean cancelable = true;
    private int timeout;

    public HttpResponse<Result> onBackground() throws Exception {
        return null;
    }

    public BaseTask<Result> setInterceptor(TaskInterceptor<Result> interceptor) {
        this.interceptor = interceptor;
        if (interceptor != null) {
            interceptor.task = this;
        }
        return this;
    }

    /** The caller's priority for this task; the runner's pool takes tasks as they come. */
    public BaseTask<Result> setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * The SDK's thread mode of the task (the app passes 2 for its quiet lookups); this stand-in
     * keeps it, and every answer still comes back on the main thread.
     */
    public BaseTask<Result> setThreadMode(int threadMode) {
        this.threadMode = threadMode;
        return this;
    }

    /** Whether the caller may cancel the task; kept as set. */
    public BaseTask<Result> setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** The caller's time limit for the task, in seconds; the request's own timeout applies. */
    public BaseTask<Result> setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Gives the running task its thread mode; cancel(true) on the future returned cancels the task. */
    public java.util.concurrent.FutureTask<Object> start(int threadMode) {
        setThreadMode(threadMode);
        return new java.util.concurrent.FutureTask<Object>(() -> null) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                BaseTask.this.cancel();
                return super.cancel(mayInterruptIfRunning);
            }
        };
    }

    public TaskInterceptor<Result> getInterceptor() {
        return interceptor;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        MAIN.post(this::onBeforeCall);
        HttpResponse<Result> response;
        try {
            response = onBackground();
        } catch (Throwable e) {
            MAIN.post(() -> {
                if (cancelled) {
                    onCancelled();
                } else {
                    onException(e);
                }
                afterCall();
            });
            return;
        }
        MAIN.post(() -> {
            deliver(response);
            afterCall();
        });
    }

    private void afterCall() {
        onAfterCall();
    }

    /** Before the work, on the main thread: the interceptor's onBeforeCall. */
    public void onBeforeCall() {
        if (interceptor != null) {
            interceptor.onBeforeCall();
        }
    }

    /** After the answer is handed on, on the main thread: the interceptor's onAfterCall. */
    public void onAfterCall() {
        if (interceptor != null) {
            interceptor.onAfterCall();
        }
    }

    private void deliver(HttpResponse<Result> response) {
        if (cancelled) {
            onCancelled();
        } else if (response == null || response.isSuccess()) {
            onSuccess(response);
        } else if (!doGlobalFailHandler(response)) {
            if (interceptor != null) {
                interceptor.onFailure(response);
            } else {
                onFailure(response);
            }
        }
    }

    public void onSuccess(HttpResponse<Result> result) {
        if (interceptor != null) {
            interceptor.onSuccess(result);
        }
    }

    /**
     * The task's own failure handling; true when it handled the failure.
     */
    public boolean onFailure(HttpResponse result) {
        return false;
    }

    public void onException(Throwable e) {
        if (interceptor != null) {
            interceptor.onException(e);
        }
    }

    public void onCancelled() {
        if (interceptor != null) {
            interceptor.onCancelled();
        }
    }

    public boolean doGlobalFailHandler(HttpResponse result) {
        return false;
    }
}
