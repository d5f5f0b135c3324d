/*
 * Brings the app's existing task to the front by scanning the activity manager's task list for a
 * task whose base activity belongs to this package. getActivityManager returns null for a null
 * context, and moveAppToFront uses it and reports whether a task was moved.
 */
package app.ui

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.device.router.RouterKeys

class TaskUtils {
    companion object {
        fun getActivityManager(context: Context?): ActivityManager? {
            return if (null == context) {
                null
            } else {
                // The string "activity" is the value of Context.ACTIVITY_SERVICE.
                context.getSystemService("activity") as ActivityManager
            }
        }

        /**
         * 返回true表示app的某个Activity已经被放到前台
         */
        fun moveAppToFront(context: Context): Boolean {
            val activityManager = getActivityManager(context) ?: return false
            val appName = context.applicationContext.packageName
            RouterKeys.APP_WIDGET.log("UIUtils - moveAppToFront - appName: $appName SDK_INT: ${Build.VERSION.SDK_INT}")
            // With no task list or no manager, the result is false and nothing moves.
            val appTasks = activityManager.appTasks ?: return false
            for (task in appTasks) {
                val taskInfo = task.taskInfo
                // Tasks whose info or base activity is null are skipped rather than treated as a
                // match.
                if (taskInfo != null && taskInfo.baseActivity != null) {
                    val baseActivity = taskInfo.baseActivity!!
                    if (TextUtils.equals(baseActivity.packageName, appName)) {
                        RouterKeys.APP_WIDGET.log("UIUtils - moveAppToFront - appTask.moveToFront()")
                        // Only the first task whose base activity's package matches the app is
                        // moved; the loop ends there and returns true.
                        task.moveToFront()
                        return true
                    }
                }
            }
            return false
        }
    }
}
