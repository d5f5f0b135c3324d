/*
 * Keeps a list of family records keyed by familyId, held in the backing list from BaseDataList.
 * add2 replaces the entry with the same id by removing it and appending the new record. removeById
 * drops the first entry that matches while ignoring case. update copies fields into every matching
 * entry in place rather than swapping objects.
 */
package app.family

import app.base.BaseDataList
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo

/**
 * 家庭列表
 */
class FamilyInfoList : BaseDataList<FamilityInfo, FamilityInfo>() {

    // 先移除相同 familyId 的项，再添加
    fun add2(familityInfo: FamilityInfo) {
        // Removes at most one entry with the same non-null familyId, then appends, so a replaced
        // record moves to the end of the list.
        removeItem(familityInfo)
        getDataList().add(familityInfo)
    }

    /**
     * The match is case-sensitive and stops at the first hit, so only one entry is removed;
     * entries whose familyId is null never match.
     */
    override fun removeItem(data: FamilityInfo): Boolean {
        for (info in getDataList()) {
            if (info.familyId != null && info.familyId!!.equals(data.familyId)) {
                items.remove(info)
                return true
            }
        }
        return false
    }

    fun removeById(familyId: String?) {
        var fi: FamilityInfo? = null

        // A null id or an empty list returns without changing anything.
        if (getDataList() == null || getDataList()!!.size <= 0 || familyId == null) return
        for (info in getDataList()) {
            if (info != null && info.familyId != null && familyId.equals(
                    info.familyId,
                    ignoreCase = true
                )
            ) {
                fi = info
                break
            }
        }

        if (fi != null) {
            getDataList().remove(fi)
        }
    }

    fun update(updateFamilityInfo: FamilityInfo) {
        if (getDataList() == null || getDataList()!!.size <= 0 || updateFamilityInfo.familyId == null) return
        // Unlike removeById, this comparison is case-sensitive, and every matching entry is
        // updated, not just the first.
        for (info in getDataList()) {
            if (info != null && updateFamilityInfo.familyId.equals(info.familyId)) {
                info.familyId = updateFamilityInfo.familyId
                info.name = updateFamilityInfo.name
                // name and rooms are overwritten even with null, while cityName, district and
                // areaCode below keep their old values when the update's value is null.
                info.rooms = updateFamilityInfo.rooms
                if (updateFamilityInfo.cityName != null) {
                    info.cityName = updateFamilityInfo.cityName
                }
                if (updateFamilityInfo.district != null) {
                    info.district = updateFamilityInfo.district
                }
                if (updateFamilityInfo.areaCode != null) {
                    info.areaCode = updateFamilityInfo.areaCode
                }
            }
        }
    }
}
