/*
 * Wraps a channel's VasRights, which may be null, and answers lookups over its vasSupportRights
 * list. findRight matches an entry by name or by type, and findSupportRights needs both to match.
 * The boolean checks build on these two lookups, so a missing rights object, a missing list or no
 * matching entry gives false.
 */
package app.channel.cache

import com.lc.device.vas.VasRights
import com.lc.device.vas.VasSupportRights

/**
 * VasRights 的权益查询封装。
 */
class ChannelVasRights(val channelVasRights: VasRights?) {

    /** 按名称或类型查找权益 */
    fun findRight(rightName: String): VasSupportRights? {
        channelVasRights?.vasSupportRights?.forEach {
            // The first entry in list order wins. The argument is checked against both fields, so
            // it may match one entry by name or another by type.
            if (it.rightName == rightName || it.rightType == rightName) return it
        }
        return null
    }

    /** 是否存在指定权益 */
    /** The channel's rights as the cloud gave them. */
    fun getRights(): VasRights? = channelVasRights

    fun hasRight(rightName: String): Boolean = findRight(rightName) != null

    /** 权益当前是否支持 */
    fun isRightActive(right: String): Boolean = findRight(right)?.let { "true".equals(it.isCurrentSupport, ignoreCase = true) } ?: false

    /** 按 rightType + rightName 双匹配查找权益 */
    fun findSupportRights(rightType: String, rightName: String): VasSupportRights? {
        channelVasRights?.vasSupportRights?.forEach {
            // Both fields must match here. For example, the right ("cloud", "x") does not match an
            // entry of ("local", "x").
            if (it.rightName == rightName && it.rightType == rightType) return it
        }
        return null
    }

    /** 按 rightType + rightName 查询设备是否支持 */
    fun isDeviceSupported(rightType: String, rightName: String): Boolean = findSupportRights(rightType, rightName)?.deviceSupportRight == true

    /** 按 rightType + rightName 查询当前是否支持 */
    fun isCurrentlySupported(rightType: String, rightName: String): Boolean = findSupportRights(rightType, rightName)?.let {
        "true".equals(it.isCurrentSupport, ignoreCase = true)
    } ?: false
}
