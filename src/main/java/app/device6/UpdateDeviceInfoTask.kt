/*
 * Given an activity and at least one channel, hands an UpdateDeviceInfoCallback to TaskRunner and
 * reports success; otherwise it posts a bare VasDeviceEvent. The callback's background step sends
 * each channel's product and device ids to the analytics reporter, and its success step posts one
 * VasDeviceEvent per channel.
 */
package app.device6

import android.app.Activity
import android.text.TextUtils
import app.host.AnalyticsReporter
import app.http.FailHandlingTask
import callback.ProtocolCallback
import com.lc.btl.lf.http.SimpleResponse
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.lc.stl.http.HttpResponse
import com.mm.android.unifiedapimodule.entity.device.ChannelRequest
import com.mm.lc.vasapi.event.VasDeviceInfo
import org.greenrobot.eventbus.EventBus
import task.TaskRunner
import vas.VasDeviceEvent

/**
 * 更新设备信息
 */
class UpdateDeviceInfoTask : BaseProtocol<ChannelRequest>() {

    override fun doExecute(
        iAct: Activity?,
        iCallBack: ProtocolCallback?,
        param: ChannelRequest?
    ) {
        // Any missing input, even an empty channel list, posts a default VasDeviceEvent and leaves
        // iCallBack uncalled.
        if (iAct == null || param == null || param.channels == null || param.channels.isEmpty()) {
            EventBus.getDefault().post(VasDeviceEvent())
        } else {
            val callback = UpdateDeviceInfoCallback(param, iAct).setShowFailureMessageAlias(false)
            TaskRunner.execute("updateDeviceInfos", "updateDeviceInfos", callback)
            // Success goes to iCallBack as soon as the task is handed over, not from the
            // callback's result.
            success(iCallBack)
        }
    }


    private class UpdateDeviceInfoCallback(
        private val request: ChannelRequest, private val activity: Activity
    ) : FailHandlingTask<Boolean>() {

        override fun onFailure(result: HttpResponse<*>?): Boolean {
            return false
        }

        override fun onSuccess(result: HttpResponse<Boolean>) {

            if (!activity.isFinishing) {
                for (bean in request.channels) {
                    bean ?: continue
                    // Each channel gets its own one-item list, so two channels post two events; a
                    // finishing activity posts none.
                    val vasDeviceInfos = ArrayList<VasDeviceInfo>()
                    vasDeviceInfos.add(VasDeviceInfo(bean.productId, bean.deviceId, bean.channelId))
                    EventBus.getDefault().post(VasDeviceEvent(vasDeviceInfos = vasDeviceInfos))
                }
            }
        }

        override fun onBackground(): HttpResponse<Boolean> {
            for (bean in request.channels) {
                bean ?: continue
                        // Null or empty device ids are skipped, yet the result below stays true.
                        if (!TextUtils.isEmpty(bean.deviceId)){
                            AnalyticsReporter.provider().updateDeviceInfo(bean.productId, bean.deviceId)
                        }

            }
            return SimpleResponse.success(true)
        }
    }

}
