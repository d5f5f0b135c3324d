package message

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.init4.AppBaseInit
import com.mm.android.messagemodule.push.notifiy.LCChannelType

/**
 * Push notification module start-up: creates the notification channels that pushes are shown on
 * (ring, SOS and normal messages). Channels exist from Android 8.0 on.
 */
class ImsPushNotificationInit : AppBaseInit() {
    override fun doInit(application: Application): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            for (type in LCChannelType.values()) {
                manager.createNotificationChannel(
                    NotificationChannel(type.channelId, type.channelName, NotificationManager.IMPORTANCE_HIGH)
                )
            }
        }
        return true
    }
}
