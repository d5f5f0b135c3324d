// Stand-in for the maker's device SDK (not served): the organisation a device list belongs to, a family
// (none is the same as empty) and a group or room id; the key of the SDK's device caches.
package com.lc.device.model

data class IOrg(val familyId: String, val groupId: Long) {
    companion object {
        @JvmStatic
        fun build(familyId: String?, groupId: Long): IOrg = IOrg(familyId.orEmpty(), groupId)

        @JvmStatic
        fun build(groupId: Long): IOrg = IOrg("", groupId)
    }
}
