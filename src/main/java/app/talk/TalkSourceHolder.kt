/*
 * Wraps a nullable DeviceStatusSource and hands it back through getTalkSource.
 */
package app.talk

import devicestatus.DeviceStatusSource

/**
 * 对讲设备类型对象
 */
class TalkSourceHolder(private val talkSource: DeviceStatusSource?) {
    fun getTalkSource(): DeviceStatusSource? { return talkSource }
}
