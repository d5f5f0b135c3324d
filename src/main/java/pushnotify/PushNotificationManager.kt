/*
 * Posts one system notification per call from a push message's alert, returning early when there
 * is none. The channel is created when missing on Android O and later, and a bitmap adds both the
 * large icon and the big-picture style. Tapping opens the app's launch activity with the message's
 * JSON fields as string extras.
 */
package pushnotify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import appcontext.AppContextHolder
import com.lc.push.api.IPushMessage
import com.mm.android.pushnotification.R
import org.json.JSONObject

/**
 * 推送通知栏：把一条推送的通知内容（alert 的标题、正文）显示为系统通知，有大图时以大图样式显示；点击打开应用中推送的页面。
 */
class PushNotificationManager private constructor() {

    fun showNotification(pushMessage: IPushMessage, bitmap: Bitmap?) {
        val context = AppContextHolder.getAppContext()
        val alert = pushMessage.getAlert() ?: return
        val manager = context.getSystemService(NotificationManager::class.java)
        // Posting on Android O and later needs a channel; it is created only when missing, so the
        // name and importance set at first creation stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.push_notification_channel_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.push_notification_icon)
            .setContentTitle(alert.title)
            .setContentText(alert.body)
            .setAutoCancel(true)
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        }
        // 同一条推送（同一消息 id）只占一条通知
        val id = pushMessage.getMsgId()?.hashCode() ?: System.currentTimeMillis().toInt()
        // With no launch intent the notification is posted without a tap action.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { launch ->
            // 启动页从 extras 读推送的各字段（msgSource、skip 等），据此打开推送的页面
            pushMessage.msg()?.let { runCatching { JSONObject(it) }.getOrNull() }?.let { data -> data.keys().forEach { launch.putExtra(it, data.optString(it)) } }
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        }
        NotificationManagerCompat.from(context).notify(id, builder.build())
    }

    companion object {
        private const val CHANNEL_ID = "push_message"

        private val instance = PushNotificationManager()

        @JvmStatic
        fun getInstance(): PushNotificationManager = instance
    }
}
