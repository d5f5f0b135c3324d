/*
 * Builds the alarm icon URL from the session's base URL, the MSG_ICON position and the message
 * type, then loads it on the main thread.
 */
package com.mm.lc.media.message.adapter

import com.lc.btl.image.impl.util.displayImage
import com.mm.lc.media.base.message.constant.GlobalIconInfo.AlarmIconPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.host.UserSession

suspend fun setMessageTypeIcon(holder: MediaMessageAdapter.MessageItemViewHolder, messageType: String) {
    val alarmBaseUrl: String? = UserSession.getInstance().getUrl("alarmIcon")
    // 网络图片
    val url = alarmBaseUrl + AlarmIconPosition.MSG_ICON.position + "_" + messageType + ".png"
    // The image is displayed on Main because this suspend function may be called from another
    // dispatcher.
    withContext(Dispatchers.Main) {
        displayImage(holder.getCoverLockView(), url, holder.iconConfig)
    }
}
