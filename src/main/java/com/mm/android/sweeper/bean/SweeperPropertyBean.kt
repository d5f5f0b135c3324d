package com.mm.android.sweeper.bean

import com.google.gson.annotations.SerializedName
import com.lc.lib.map.showcase.CaseInfo
import java.io.Serializable

/**
 * A sweeper's current properties (work status, suction, mop settings, cleaning plans), as the device
 * reports them; a property it has not reported is null.
 */
class SweeperPropertyBean : Serializable {
    var workStatus: Int? = null
    var cleanStatus: Int? = null
    var fanLevel: Int? = null
    var mopSpeed: Int? = null
    var swp_mopSpeed: Int? = null
    var swp_devWaterStatus: Int? = null
    var mopEnable: Boolean? = null
    var cleanmopSetting: Int? = null

    /** The plans of every map the sweeper keeps. */
    @SerializedName("all_clean_plan")
    var allCleanPlan: List<CaseInfo>? = null

    /** The plans of the current map. */
    @SerializedName("area_clean_plan")
    var areaCleanPlan: List<CaseInfo>? = null

    companion object {
        /** The names under which the device reports them. */
        val NAMES = arrayOf("workStatus", "cleanStatus", "fanLevel", "mopSpeed", "swp_mopSpeed", "swp_devWaterStatus",
            "mopEnable", "cleanmopSetting", "all_clean_plan", "area_clean_plan")
    }
}
