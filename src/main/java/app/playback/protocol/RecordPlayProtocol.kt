/*
 * Turns a message-playback request into a UniAlarmMessageInfo and opens RecordPlayActivity with it
 * in one Bundle. The Bundle also holds the channel UUID, two flags, the optional AI-detect report
 * info and the face list. When a sub-device id is present, the message info uses the sub-device's
 * product, channel and device ids. The channel UUID and the faces still use the main ids.
 */
package app.playback.protocol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import callback.ProtocolCallback
import com.lc.device.helper.BasicDeviceHelper
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.message.bean.UniAlarmMessageInfo
import com.mm.lc.media.recordplay.RecordPlayActivity
import com.mm.lc.media.recordplay.entity.AIDetectReportInfo
import com.mm.lc.media.recordplay.entity.MessagePlayParams
import dateutil.DateUtils

class RecordPlayProtocol : BaseProtocol<MessagePlayParams>() {
    override fun doExecute(
        iAct: Activity,
        iCallBack: ProtocolCallback,
        param: MessagePlayParams?
    ) {
        // Only a null param fails the callback, because the activity parameter is non-null here.
        if (param == null) {
            fail_arg_error(iCallBack)
            return
        }

        // Any non-empty subDeviceId sets this flag. The flag picks the sub ids below and is also
        // sent as IS_MAIN_MESSAGE.
        val isMainMessage = !TextUtils.isEmpty(param.subDeviceId)

        val messageInfo = UniAlarmMessageInfo().also { messageInfo ->
            messageInfo.token = param.token
            messageInfo.productId = if (isMainMessage) param.subProductId else param.productId
            messageInfo.childId = if (isMainMessage) param.subChannelId else param.channelId
            // channelId is childId parsed as an integer, so a non-numeric childId such as "a1"
            // gives 0.
            messageInfo.channelId = try {
                messageInfo.childId.toInt()
            } catch (e: NumberFormatException) {
                0
            }

            messageInfo.deviceId = if (isMainMessage) param.subDeviceId else param.deviceId
            messageInfo.time = DateUtils.toMillis(param.time)
            messageInfo.timeStr = DateUtils.formatTime(param.time)
            messageInfo.alarmMessageType = param.messageType
            messageInfo.id = param.messageId
            messageInfo.picurlArray = param.picUrls
        }

        val channelUUID = BasicDeviceHelper.getChannelUUID(param.productId, param.deviceId, param.channelId)

        val bundle = Bundle().apply {
            putSerializable("MESSAGE_INFO", messageInfo)
            // 如果包含AI搜索的反馈信息  拼装参数类
            if ("true".equals(param.isShowAIDetectReport, ignoreCase = true)) {
                putSerializable(
                    "AI_DETECT_REPORT_INFO", AIDetectReportInfo(
                        param.searchContent, param.feedbackType, param.isShowAIDetectReport, param.msgDetectType
                    )
                )
            }

            putString("SINGLE_RECORD_PLAY_TYPE", "messageRecordPlay")
            putString("CHANNEL_UUID", channelUUID)
            // A null isPlayMultiViewTogether is sent as false.
            putBoolean("IS_PLAY_MULTIVIEW_TOGETHER", param.isPlayMultiViewTogether ?: false)
            putBoolean("IS_MAIN_MESSAGE", isMainMessage)

            // Each face object is changed in place to carry the main product, device and channel
            // ids before the list is stored, so the caller's objects change too.
            param.faceInfoList?.let {
                // 给每个人脸补充设备信息
                it.forEach { face ->
                    face.pid = param.productId
                    face.did = param.deviceId
                    face.cid = param.channelId
                }
                putSerializable("FACE_INFO_LIST", it)
            }
        }

        // 打开回播页面
        RecordPlayActivity::class.java.also { cls ->
            Intent(iAct, cls).also { intent ->
                intent.putExtras(bundle)
                iAct.startActivity(intent)
            }
        }
    }
}
