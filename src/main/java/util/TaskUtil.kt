package util

import android.os.Handler
import android.os.Looper
import android.util.Log
import callback.TaskCallback
import com.lc.stl.http.TaskResult
import task.TaskRunner

/**
 * Runs a named piece of work off the main thread (the app's task pool) and hands its result to the
 * callback on the main thread; work that throws is logged and reaches no callback.
 */
object TaskUtil {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T> runTask(name: String, group: String, work: () -> TaskResult<T>, callback: TaskCallback<T>) {
        TaskRunner.execute {
            try {
                val result = work()
                main.post { callback.onSuccess(result) }
            } catch (e: Exception) {
                Log.w("TaskUtil", "task $group/$name failed", e)
            }
        }
    }
}
