// Stand-in for the maker's task SDK (com.lc.btl.lf.thread): a task that carries its own background work and result hooks.
package com.lc.btl.lf.thread;

/**
 * A BaseTask that is handed to a runner as its own callback: onBackground does the work, and the
 * outcome comes back to its onSuccess / onFailure on the main thread.
 */
public abstract class ThreadCallback<T> extends BaseTask<T> {
}
