/*
 * Handles control broadcasts. Every broadcast is first passed to the analytics tracking helper.
 * After that, only the pip_control action is examined, and its control_type extra selects a
 * branch.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class PiPControlReceiver : BroadcastReceiver() {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if ("pip_control" == intent.action) {
            // A missing control_type reads as 0, and 0 or any value outside 1 to 3 matches no
            // branch, so nothing happens.
            when (intent.getIntExtra("control_type", 0)) {
                1 -> {
                    throw NullPointerException()
                }
                2 -> {
                    throw NullPointerException()
                }
                3 -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
