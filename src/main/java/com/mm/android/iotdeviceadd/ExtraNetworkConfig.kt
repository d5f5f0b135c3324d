/*
 * Starts with no extra config: false, an empty router list and an empty session id.
 */
package com.mm.android.iotdeviceadd

import com.mm.android.iotdeviceadd.entity.RouterDevice
import java.io.Serializable

/** 配网过程中的额外配置：能否借在线的路由器无感配网，可用的路由器，本次会话的标识 */
class ExtraNetworkConfig : Serializable {
    var canExtraNetworkConfig: Boolean = false
    var routeList: List<RouterDevice> = emptyList()
    var ipcSessionId: String = ""
}
