/*
 * Keeps home-card plugins in a map keyed by id, each a PluginListener for siren and white-light
 * pushes; removing an id that was never registered does nothing.
 */
package com.lc.lib.plugin

/**
 * 首页卡片功能插件的登记表：插件以自己的 id 登记（同一 id 再登记即替换），释放时注销。
 */
object PluginRegistry {
    private val plugins = LinkedHashMap<String, PluginListener>()

    fun register(id: String, listener: PluginListener) {
        plugins[id] = listener
    }

    fun unregister(id: String) {
        plugins.remove(id)
    }

    /** 登记的插件收设备的警笛、白光灯属性推送（设备、通道、产品与开关）。 */
    interface PluginListener {
        fun onSirenPropertyPush(did: String, cid: Int, pid: String, enabled: Boolean)
        fun onWhiteLightPropertyPush(did: String, cid: Int, pid: String, enabled: Boolean)
    }
}
