/*
 * Contract for one kind of home-page device card: it builds a device's list row and adds its row
 * layouts to the shared view-type map.
 */
package homeitem

import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.template.ext.ParentItemEntity
import com.lc.message.bean.UniAlarmMessageInfo

/**
 * 首页设备卡片模板：把一台设备转成列表行，并登记各行类型使用的布局。
 */
interface HomeItemTemplate {
    val name: String

    /** messageMap 为各设备/通道的未读报警消息 */
    fun createItem(groupId: Long, device: HomeDeviceInfo, messageMap: Map<String, List<UniAlarmMessageInfo>>): ParentItemEntity

    /** 行类型到布局的映射 */
    fun registerViewTypes(viewMap: MutableMap<Int, Int>)
}
