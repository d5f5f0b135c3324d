// Stand-in for the maker's task SDK (com.lc.btl.lf.thread): a task that carries its own background work and result hooks.
package com.lc.btl.lf.thread;

/**
 * A BaseTask handed to the app's task runner as its own callback: onBackground does the work, and
 * the outcome comes back to its onSuccess / onFailure on the main thread.
 */
public abstract class TaskCallback<T> extends BaseTask<T> {
}
