/*
 * Shows the notification for a push message, with a large image when the alert has a launchImage.
 * doHandler moves to the main thread. With an image, it stores a message id, waits one second and
 * asks ImageLoader to fetch the image, with this object as the callback. Callbacks whose id
 * differs from the stored one are ignored. A failed fetch is retried until the tenth failure,
 * which falls back to a default drawable. Every path ends in handleImageResult, which shows the
 * notification and runs the red-dot handler.
 */
package com.mm.android.messagemodule.push.handler.iml

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.lc.lib.iot.manager.ThingModelManager
import com.lc.push.api.IPushMessage
import com.mm.android.pushnotification.R
import org.greenrobot.eventbus.EventBus
import pushhandler.PushHandler
import pushnotify.PushNotificationManager
import appcontext.AppContextHolder
import common.MainThreadRunner
import events.EditModeExitEvent
import pushimage.ImageLoader
import logging.PushLog

class PushImageHandler(private val pushMessage: IPushMessage) : PushHandler, ImageLoader.Callback {
    /**
     * Reset to 0 at the start of each load, so retries are counted per image.
     */
    private var downloadFailedTimes = 0
    /**
     * Matches loader callbacks to the current load; defaults to the current time in milliseconds.
     */
    private var curMsgId: Long = 0

    private fun loadPushLargeImage(context: Context, bigPicUrl: String?) {
        downloadFailedTimes = 0
        try {
            curMsgId = System.currentTimeMillis()
            if (!TextUtils.isEmpty(pushMessage.getMsgId())) {
                // A non-numeric id makes toLong throw. The exception is caught, so the time-based
                // id set above stays.
                curMsgId = pushMessage.getMsgId()!!.toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The first load starts one second later on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({
            PushLog.logger.info("PushMessageHandler  loadPushLargeImage FirstStart msgId :" + curMsgId)
            ImageLoader.load(this, bigPicUrl, context, curMsgId)
        }, 1000)
    }

    /**
     * 只管在最终处理图片的时候显示
     */
    private fun handleImageResult(bitmap: Bitmap?) {
        try {
            // Loads things through ThingModelManager when it is not yet initialized, before the
            // notification is built.
            if (!ThingModelManager.getInstance().hasInit("")) {
                ThingModelManager.getInstance().getThingsLoader("", "").loadThings()
            }
            // 显示通知
            PushNotificationManager.getInstance().showNotification(pushMessage, bitmap)
            // 处理红点逻辑
            val pushRedDotHandler =
                PushRedDotHandler(pushMessage)
            // Red-dot handling runs only after the notification was shown. An exception in either
            // step is printed, and the later steps are skipped.
            pushRedDotHandler.doHandler()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ImageLoader.Callback 接口实现方法
    override fun onLoadingComplete(bitmap: Bitmap?, context: Context?, msgId: Long) {
        PushLog.logger.info(
            "PushMessageHandler  onLoadingComplete  mCurMsgId :" + curMsgId + "   callbackMsgId:" + msgId + "   bitmap is null: " + (bitmap == null)
        )
        // A callback for another id is logged only. A match shows the notification and posts a
        // list-refresh event.
        if (curMsgId == msgId) {
            handleImageResult(bitmap)
            EventBus.getDefault()
                .post(EditModeExitEvent("event_message_refresh_message_listview"))
        }
    }

    override fun onLoadingFailed(context: Context, imageUrl: String, msgId: Long) {
        PushLog.logger.info(
            "PushMessageHandler  onLoadingFailed  mCurMsgId :" + curMsgId + "   callbackMsgId:" + msgId + "   imageUrl: " + imageUrl
        )
        // An empty url or a stale id ends here, with no retry and no notification.
        if (TextUtils.isEmpty(imageUrl) || curMsgId != msgId) {
            return
        }
        // Failures 1 through 9 each sleep one second and reload, so the tenth failure shows the
        // default picture; the sleep blocks whichever thread delivered the callback.
        downloadFailedTimes++
        if (downloadFailedTimes < 10) {
            // 等1秒
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {
            }
            PushLog.logger.info("PushMessageHandler  downloadFailedTimes->" + downloadFailedTimes + "  onLoadingFailed continue load image s->" + imageUrl)
            ImageLoader.load(this, imageUrl, context, msgId)
        } else {
            PushLog.logger.info("PushMessageHandler  downloadFailedTimes-> goto show default pic")
            val defBitmap =
                BitmapFactory.decodeResource(context.resources, R.drawable.default_bg)
            handleImageResult(defBitmap)
        }
    }

    override fun doHandler() {
        // All the work, including loadPushLargeImage, starts on the main thread.
        MainThreadRunner.post {
            val context: Context = AppContextHolder.getAppContext()

            if (!TextUtils.isEmpty(pushMessage.getAlert().launchImage)) {
                loadPushLargeImage(
                    context, pushMessage.getAlert().launchImage
                )
            } else {
                // With no launch image, the notification is shown without a bitmap.
                handleImageResult(null)
            }
        }
    }
}
