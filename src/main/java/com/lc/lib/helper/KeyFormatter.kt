/*
 * Builds lookup keys: a device key such as "p1$d9" from product and device id, and a group key
 * such as "f2$3", or just "3" when the family id is null, empty or "-1".
 */
package com.lc.lib.helper

class KeyFormatter {

    companion object KeyFormatterCompanion {

        fun getDeviceKey(productId: String, deviceId: String): String {
            return "$productId$$deviceId"
        }

        fun getGroupKey(familyId: String?, groupId: Long): String {
            return if ("-1" == familyId || familyId.isNullOrEmpty()) {
                groupId.toString()
            } else {
                familyId + "$" + groupId
            }
        }
    }
}
