/*
 * Holds a family id, a mode string and a total device count as a DataInfo bean.
 */
package com.mm.android.devicehomemodule.api

import com.lc.btl.lf.bean.DataInfo

class FamilyArmModeGet {
    data class Response(val familyId: String? = "",
                        val mode: String?="",
                        val totalDeviceNum: Int?
    ) : DataInfo()

}
