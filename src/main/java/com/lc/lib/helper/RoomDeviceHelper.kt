/*
 * A thin layer over DeviceSortHelper that uses the room id as the group id, so a room's order and
 * its group's order are the same stored list.
 */
package com.lc.lib.helper

/**
 * 房间（分组）中设备的顺序：保存排好的设备键，或从中移除一些设备。
 */
object RoomDeviceHelper {

    /** 按给定顺序保存房间中的设备键（catalog 非空时为该类别的顺序）。 */
    fun addDevicesToRoom(roomId: Long, deviceKeys: List<String>?, familyId: String?, catalog: String?) {
        DeviceSortHelper.saveSortList(roomId, deviceKeys, familyId, catalog)
    }

    /** 从房间的设备顺序中移除这些设备键，其余保持原顺序。 */
    fun removeDevicesFromRoom(roomId: Long, deviceKeys: List<String>?, familyId: String?) {
        // A null deviceKeys removes nothing, and the order without a catalog is edited: [a,b,c]
        // minus [b] gives [a,c].
        val kept = DeviceSortHelper.getSortList(roomId, familyId).filter { deviceKeys == null || !deviceKeys.contains(it) }
        DeviceSortHelper.saveSortList(roomId, kept, familyId)
    }
}
