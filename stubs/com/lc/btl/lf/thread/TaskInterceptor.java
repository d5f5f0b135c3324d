// Stand-in for the maker's task SDK (com.lc.btl.lf.thread): the outcome hooks a task hands its results to.
package com.lc.btl.lf.thread;

import com.lc.stl.http.HttpResponse;

/**
 * Receives a task's outcome. A failure first goes to the task's own onFailure; returning true there
 * means it was handled.
 */
public class TaskInterceptor<T> implements CancellableCallback {

    BaseTask<T> task;

    /** On the main thread before the task's request goes out (a page shows its loading here). */
    public void onBeforeCall() {
    }

    /** On the main thread once the outcome has been handed on (a page hides its loading here). */
    public void onAfterCall() {
    }

    public void onSuccess(HttpResponse<T> result) {
        onComplete(result == null ? null : result.data());
    }

    public void onComplete(T result) {
    }

    public boolean onFailure(HttpResponse result) {
        return task != null && task.onFailure(result);
    }

    public void onException(Throwable e) {
    }

    public void onCancelled() {
    }

    public void onNoNetwork(Throwable e) {
    }

    /** Cancels the task it is the interceptor of: its outcome then goes to onCancelled. */
    @Override
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void onNetworkError(Throwable e) {
    }

    public void onOtherError(Throwable e) {
    }
}
