package callback

import com.lc.stl.http.TaskResult

/**
 * The answer of a task run by util.TaskUtil, handed back on the main thread.
 */
abstract class TaskCallback<T> {
    open fun onSuccess(result: TaskResult<T>?) {
    }
}
