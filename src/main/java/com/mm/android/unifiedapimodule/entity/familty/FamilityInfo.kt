/*
 * Holds one family record for the family interface: its id, name and role, plus city, province,
 * district, area code, default flag and room groups.
 */
package com.mm.android.unifiedapimodule.entity.familty

import com.lc.btl.lf.bean.DataInfo
import com.mm.android.unifiedapimodule.entity.device.DHGroup
import family.FamilyInfo

/**
 * Name: FamilityInfo
 * Description: 家庭信息
 */
class FamilityInfo : DataInfo(), FamilyInfo {
    override var familyId: String? = null //家庭ID
    var cityName: String? = null //所在城市名
    var provinceName: String? = null //所在省名
    var isDefaultFamily: Boolean = false
    var areaCode: String? = null
    var rooms: List<DHGroup>? = null //房间列表
    override var name: String? = null //名称
    var district: String? = null
    override var role: String? = null

    /**
     * Returns familyId, so the interface id and familyId always match.
     */
    override fun getId(): String? {
        return familyId
    }

    companion object {
        private const val serialVersionUID = 4464576801481929832L
    }
}
