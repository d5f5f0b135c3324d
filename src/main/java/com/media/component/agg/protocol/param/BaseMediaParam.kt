/*
 * Base of the per-channel parameters below. The three ids start as empty strings.
 */
package com.media.component.agg.protocol.param

import java.io.Serializable

/**
 * 打开某个通道的协议参数：设备、通道与产品 id。
 */
open class BaseMediaParam : Serializable {
    var productId: String = ""
    var deviceId: String = ""
    var channelId: String = ""
}
