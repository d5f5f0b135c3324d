package app.jump

import android.app.Activity
import callback.ProtocolCallback
import com.lc.lib.dispatch.protocol.BaseProtocol
import com.media.component.agg.protocol.param.GoVideoListPara

/**
 * 该协议用于打开某通道的存储管理（录像编辑页）：直播页存储管理卡片 skt/storageManagement
 */
class StorageManagementProtocol : BaseProtocol<GoVideoListPara?>() {
    override fun doExecute(
        activity: Activity?,
        callback: ProtocolCallback,
        param: GoVideoListPara?
    ) {
        // The card's URL names the channel only; its route is the play mode, as each mode protocol fixes its own.
        param?.playMode = "storageManagement"
        GoVideoListProtocol().doExecute(activity, callback, param)
    }
}
