/*
 * Opens the message page with the channel UUID and the message as extras. Both public entry points
 * take the same path, and nothing opens when the activity is null. One lazily created instance is
 * shared.
 */
package pictureview

import android.app.Activity
import android.content.Intent
import com.lc.message.bean.UniAlarmMessageInfo

/**
 * 打开消息的图片浏览：消息页（LCMediaMessageActivity）按通道 UUID 与消息打开，图片消息在那里以图片模式显示。
 */
class PicturePlayRouter private constructor() {

    /** 没有页面可依附时不打开。 */
    /** startPictureView under the professional message page's name (its channel key is the channel's UUID). */
    fun openMessagePlay(activity: Activity?, channelKey: String, message: UniAlarmMessageInfo) =
        startPictureView(activity, channelKey, message)

    fun startPictureView(activity: Activity?, channelUuid: String, message: UniAlarmMessageInfo) {
        if (activity == null) return
        // The page class is given as a string, so the compiler does not check it; an unknown name
        // makes startActivity throw ActivityNotFoundException.
        val intent = Intent().setClassName(activity, MESSAGE_PAGE)
            .putExtra("CHANNEL_UUID", channelUuid)
            .putExtra("MESSAGE_INFO", message)
        activity.startActivity(intent)
    }

    companion object {
        private const val MESSAGE_PAGE = "com.mm.lc.media.message.LCMediaMessageActivity"

        /**
         * lazy builds the instance on first use, and getInstance returns that same object. The
         * JvmName keeps the property's Java getter from clashing with getInstance.
         */
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: PicturePlayRouter by lazy { PicturePlayRouter() }

        @JvmStatic
        fun getInstance(): PicturePlayRouter = instance
    }
}
