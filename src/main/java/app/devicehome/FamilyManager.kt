/*
 * Plugin that reads, refreshes, replaces and removes FamilyInfo records and answers ownership;
 * isFamilyOwner defaults its argument to getDefaultFamily(), evaluated on each call that omits it.
 */
package app.devicehome

import com.lc.lib.dispatch.callback.Callback
import app.lifecycle.Plugin
import family.FamilyInfo

/**
 * Description:管理家庭信息
 */
interface FamilyManager : Plugin {

    /**
     * 获取默认家庭
     */
    fun getDefaultFamily(): FamilyInfo

    /**
     * 获取家庭列表
     *
     * @return 家庭列表
     */
    fun listFamilies(): List<FamilyInfo>?

    /**
     * 根据id获取家庭
     */
    fun getFamilyById(familyId: String?): FamilyInfo?

    /**
     * 移除家庭
     */
    fun removeFamily(familyid: String?)

    /**
     * 更新家庭信息
     */
    fun refreshFamilies(handler: Callback<Boolean?>?)

    fun replaceFamilies(familityInfos: List<FamilyInfo>)
    fun getCurrentFamily(): FamilyInfo
    /**
     * 是否是拥有者
     */
    fun isFamilyOwner(familyInfo: FamilyInfo? = getDefaultFamily()): Boolean
}
