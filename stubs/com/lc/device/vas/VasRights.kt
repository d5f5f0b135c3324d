// Stand-in for the maker's device SDK (not served): a channel's value-added service rights as the cloud gives them.
package com.lc.device.vas

class VasRights : java.io.Serializable {
    var vasCurrentType: String? = null
    var vasCurrentStatus: String? = null
    /** A data-flow plan's state, e.g. "exhausted". */
    var dataFlowStatus: String? = null
    var vasSupportRights: List<VasSupportRights>? = null
    /** Whether the channel's service comes with its network operator's (ISP) plan. */
    var isIspDevice: Boolean? = null
    /** The service kind the right is of (a VasType name). */
    var supportVasType: String? = null
    /** The grade of the service's current strategy, e.g. "Pro". */
    @get:JvmName("currentStrategyGradeValue")
    var currentStrategyGrade: String? = null

    fun getCurrentStrategyGrade(): String? = currentStrategyGrade
    /** The days the service keeps records. */
    var retentionDays: Int? = null
    /** Whether the service renews itself ("on" or "off"). */
    var autoRenewalStatus: String? = null
    /** Whether the service is bound to the channel by another account ("true" or "false"). */
    var isBindByOthers: String? = null
}
