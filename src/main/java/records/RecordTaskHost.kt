/*
 * Shows a task dialog, reacts to configuration changes and cancels tasks by ID.
 */
package records

import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity

interface RecordTaskHost{
	fun showTaskDialog(activity: FragmentActivity, onAction: (() -> Unit)?)
	fun onConfigurationChanged(newConfig: Configuration)
	fun cancelTask(taskId: String)
}
