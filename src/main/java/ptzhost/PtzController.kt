/*
 * Keeps plugins of any type in one list in insertion order, duplicates included; PtzPlugin entries
 * get this controller as host, so their moves can call notifyStream, which reaches every
 * PtzStreamCallback entry in list order.
 */
package ptzhost

import ptz.PtzPlugin
import ptz.PtzStreamCallback

/**
 * 实况窗口的云台控制器：按加入顺序保存云台插件与转动回调，按类型取插件。
 */
class PtzController {
    private val plugins = ArrayList<Any>()

    fun addPlugin(plugin: Any) {
        (plugin as? PtzPlugin)?.host = this
        plugins.add(plugin)
    }

    /** 第一个属于该类型的插件；没有时为 null */
    fun <T> getPlugin(type: Class<T>): T? = plugins.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

    /** 告知各转动回调：started 为真时转动开始，否则结束 */
    fun notifyStream(started: Boolean) {
        plugins.filterIsInstance<PtzStreamCallback>().forEach {
            if (started) it.notifyStart() else it.notifyStop()
        }
    }
}
