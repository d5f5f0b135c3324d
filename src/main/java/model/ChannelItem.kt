/*
 * Holds one channel picker row's display state; hasNumber treats a null and an empty number alike.
 */
package model

/**
 * 通道选择列表的一项：名称（可带序号）、封面、是否离线、是否选中
 */
class ChannelItem {
    var name: String? = null
    var number: String? = null
    var isNameOnly: Boolean = false
    var coverUrl: String? = null
    var isOffline: Boolean = false
    var isSelected: Boolean = false

    fun hasNumber(): Boolean = !number.isNullOrEmpty()
}
