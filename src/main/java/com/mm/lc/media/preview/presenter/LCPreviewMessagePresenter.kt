/*
 * Loads alarm messages for one bound media channel and shows them in LCPreviewMessageView.
 * bindChannel must come before refresh, because refresh does nothing while the channel or fragment
 * is null, which is also the state release returns to. refresh works out a scene string and a lock
 * mode from cached device and channel data. On the IO dispatcher it then either reuses the
 * existing message service for a local read or builds a new one. The resulting list is delivered
 * on the main dispatcher. A sequence number and a channel comparison discard results from
 * refreshes that a newer one has replaced.
 */
package com.mm.lc.media.preview.presenter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import media.MediaChannel
import message.AlarmMessageService
import app.message.api.MessageProvider
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.media.preview.ui.message.LCPreviewMessageView
import device.DeviceCredentials
import device.ChannelAlarmQuery
import iot.camera.IotCameraControl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LCPreviewMessagePresenter(
    private val view: LCPreviewMessageView,
    private val model: IotCameraControl
) {
    private var channel: MediaChannel? = null
    private var fragment: Fragment? = null

    /**
     * Set by every non-local refresh and cleared by release; a local refresh can only reuse a
     * service an earlier refresh created.
     */
    private var messageService: AlarmMessageService? = null

    /**
     * Each refresh takes ++seq. For example, two quick refreshes capture 1 and 2, and when the
     * first result arrives seq is 2, so that stale list is dropped.
     */
    @Volatile
    private var seq = 0

    fun bindChannel(ch: MediaChannel?, frag: Fragment) {
        this.channel = ch
        this.fragment = frag
        view.setChannel(ch)
    }

    fun release() {
        this.fragment = null
        this.channel = null
        messageService = null
    }

    fun refresh(isLocal: Boolean) {
        channel?.let { mediaChannel ->
            fragment?.let { fragment ->
                val scene = if (hasAiVasRights(mediaChannel.productId, mediaChannel.deviceId)) {
                    BasicInfoCacheManager.getBasicChannel(
                        mediaChannel.productId,
                        mediaChannel.deviceId,
                        mediaChannel.channelId.toString()
                    )?.agentScene ?: ""

                } else {
                    ""
                }

                // With rights, a non-empty agentScene gives "scene", and an empty one or an
                // uncached channel gives "bigmodel". Without rights the result is "normal".
                val lockMode = if (hasAiVasRights(mediaChannel.productId, mediaChannel.deviceId)) {
                    BasicInfoCacheManager.getBasicChannel(
                        mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId.toString()
                    )?.let { channel ->
                        if (!TextUtils.isEmpty(channel.agentScene)) {
                            "scene"
                        } else {
                            "bigmodel"
                        }
                    } ?: run {
                        "bigmodel"
                    }
                } else {
                    "normal"
                }

                val nowSeq = ++seq
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // With isLocal true but no service yet, the else branch runs, so the first
                    // refresh always builds a service.
                    val list = if (isLocal && messageService != null) {
                        // Only a thrown exception becomes emptyList(); a null messageInfos leaves
                        // list null and passes it on to setMessages.
                        runCatching {
                            messageService?.getMessages(false)?.messageInfos
                        }.getOrElse { emptyList() }
                    } else {
                        // Replaces any earlier service. The fresh one is queried with
                        // getMessages(true), while the reused one gets false.
                        messageService = MessageProvider.get().getAlarmProcessor()
                            .createMessageService(ChannelAlarmQuery(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId), DeviceCredentials(scene, lockMode))
                        runCatching {
                            messageService?.getMessages(true)?.messageInfos
                        }
                            .onFailure {
                                // Failures are printed only on this path; the local path drops
                                // them silently.
                                it.printStackTrace()
                            }
                            .getOrElse { emptyList() }
                    }

                    withContext(Dispatchers.Main) {
                        // 仅当请求未过期且通道未变化时更新界面
                        if (fragment.isAdded && nowSeq == seq && channel?.productId == mediaChannel.productId && channel?.deviceId == mediaChannel.deviceId && channel?.channelId == mediaChannel.channelId) {
                            view.setMessages(list)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads only the first channel of the cached device, whatever channelId was asked for. The !!
     * means the device must already be in the cache. For example, a "pro" grade (case ignored)
     * with cloudStorageStrategyVIP in status soonExpire returns true.
     */
    private fun hasAiVasRights(productId: String?, deviceId: String?): Boolean {
        val basicDeviceInfo = BasicInfoCacheManager.getBasicDevice(productId, deviceId)!!
        val vasRightsList = basicDeviceInfo.channelList[0].vasRightsList
        val vasList = basicDeviceInfo.channelList[0].vas
        if (vasRightsList.isNotEmpty()) {
            for (vasRight in vasRightsList) {
                if (TextUtils.equals("using", vasRight.vasCurrentStatus)
                    || TextUtils.equals("soonExpire", vasRight.vasCurrentStatus)
                ) {
                    // The Pro grade needs meltaLix or cloudStorageStrategyVIP. Any other grade
                    // needs aiInsightStrategy.
                    if ("Pro".equals(vasRight.currentStrategyGrade, ignoreCase = true)) {
                        if (TextUtils.equals("meltaLix", vasRight.supportVasType)
                            || TextUtils.equals("cloudStorageStrategyVIP", vasRight.supportVasType)
                        ) {
                            return true
                        }
                    } else {
                        if (TextUtils.equals("aiInsightStrategy", vasRight.supportVasType)) {
                            return true
                        }
                    }
                }
            }
        }
        // Consulted only when no entry in vasRightsList matched. Here the grade is ignored and
        // only aiInsightStrategy counts.
        if (vasList != null && vasList.isNotEmpty()) {
            for (vasRight in vasList) {
                if ("using" == vasRight.status || "soonExpire" == vasRight.status) {
                    if (vasRight.type == "aiInsightStrategy") return true
                }
            }
        }
        return false
    }

    companion object
}
