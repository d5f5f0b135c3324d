package app.devicehome

import app.lifecycle.Plugin
import com.lc.lib.dispatch.callback.Callback
import com.mm.android.unifiedapimodule.devicehome.FamilityInfo
import family.FamilyInfo

/**
 * The user's families as the device home module keeps them: listed, looked up, replaced, refreshed
 * from the cloud, the current and default one, and whether the user owns one.
 */
interface FamilyProvider : Plugin {
    fun listFamilies(): List<FamilyInfo>

    fun getFamilyById(familyId: String): FamilityInfo?

    fun removeFamily(familyId: String)

    fun refreshFamilies(callback: Callback<Boolean>)

    fun getCurrentFamily(): FamilyInfo?

    fun getDefaultFamily(): FamilityInfo?

    fun replaceFamilies(families: List<FamilyInfo>)

    fun isFamilyOwner(family: FamilyInfo? = getDefaultFamily()): Boolean
}
