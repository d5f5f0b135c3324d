/*
 * Holds the request and reply shapes for the open-guide info call, with no request logic of its
 * own.
 */
package com.mm.android.vas.common.api

import java.io.Serializable

class GetVasOpenGuideInfo : Serializable {
    class RequestData : Serializable {
        var deviceId: String? = null
        var channelId: String? = null
        var productId: String? = null
        var guideType: String? = null
    }

    /**
     * A new instance starts with false, 0 and empty strings rather than null.
     */
    class ResponseData : Serializable {
        var hasFree = false
        var liveTimes = 0
        var url = ""
        var img = ""
        var buttonDesc = ""
        var desc = ""
        var carryContent = ""
        var chargeType = ""
    }
}
