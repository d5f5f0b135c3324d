/*
 * Tells whether the system settings let this app show notifications, via
 * NotificationManagerCompat.
 */
package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * 查询系统设置里本应用的通知是否打开。
 */
object NotificationChecker {

    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
