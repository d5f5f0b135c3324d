/*
 * Serializable holder for a service's free-offer details, with display fields and an optional list
 * of rights entries.
 */
package com.mm.android.vas.entity

import java.io.Serializable

class VasFreeDetail: Serializable {
    var serviceName = ""
    var chargeType = ""
    var serviceDesc = ""
    var servicePic = ""
    var themeColor = ""
    var freeUrl = ""
    var freePopFlag = true
    var carryContent:String? = ""
    var rightsList:ArrayList<VasRightInfo>? = null
}
