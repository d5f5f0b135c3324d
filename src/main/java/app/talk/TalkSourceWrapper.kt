/*
 * Keeps a nullable DeviceStatusSource, which getTalkSource returns as given, including null.
 */
package app.talk

import devicestatus.DeviceStatusSource

/**
 * 包装器类或数据包装类
 * 提供获取设备对讲数据源
 */
class TalkSourceWrapper(private val talkSource: DeviceStatusSource?) {
    fun getTalkSource(): DeviceStatusSource? { return talkSource }
}
