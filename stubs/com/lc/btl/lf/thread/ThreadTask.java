// Stand-in for the maker's task SDK (com.lc.btl.lf.thread): a background task run by the task runner, as BaseTask.
package com.lc.btl.lf.thread;

public class ThreadTask<Result> extends BaseTask<Result> {
}
