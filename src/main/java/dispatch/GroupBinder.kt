/*
 * Keeps one page per group ID in a concurrent map; binding a group again replaces its page, and
 * unbinding drops it.
 */
package dispatch

import app.home3.HomeDeviceDataView
import java.util.concurrent.ConcurrentHashMap

/**
 * 分组 ID 到正在显示该分组设备列表的页面：页面建好视图时登记，视图销毁时注销。
 */
object GroupBinder {
    private val pages: MutableMap<Long, HomeDeviceDataView> = ConcurrentHashMap()

    fun bind(groupId: Long, page: HomeDeviceDataView) {
        pages[groupId] = page
    }

    fun unbind(groupId: Long) {
        pages.remove(groupId)
    }
}
