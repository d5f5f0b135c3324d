/*
 * Handles the arm-status HTTP reply for one channel. The arm tip is shown in both the plugin's
 * busHolder and landBusHolder only when the status is "disarmed" and alarms are supported for the
 * channel. Any other status hides it. A null reply or null data leaves both tips unchanged, and
 * failures are ignored with onFailure returning true.
 */
package com.mm.lc.media.professional.plugin.sub_plugin

import media.MediaChannel
import com.lc.btl.lf.thread.HttpCallback
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.base.message.utils.MessageUtils

class ArmStatusCallback(
    private val channel: MediaChannel,
    /**
     * 播放消息插件
     */
    private val plugin: PlayMessagePlugin
) :
    HttpCallback<PlayMessagePlugin.ArmStatus>() {

    override fun onSuccess(t: HttpResponse<PlayMessagePlugin.ArmStatus>?) {
        super.onSuccess(t)
        t?.data()?.also {
            val shouldShow = "disarmed" == it.status && MessageUtils.helper.isAlarmSupported(
                channel = channel
            )
            plugin.busHolder?.updateArmTip(shouldShow)
            plugin.landBusHolder?.setArmTipVisible(shouldShow)
        }
    }

    override fun onFailure(result: HttpResponse<*>?): Boolean {
        // do nothing
        return true
    }
}
