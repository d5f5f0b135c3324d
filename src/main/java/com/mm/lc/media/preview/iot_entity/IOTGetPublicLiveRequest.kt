/*
 * Public-live request; the bind ids are declared in the body, start null and are excluded from
 * equals and copy.
 */
package com.mm.lc.media.preview.iot_entity

import java.io.Serializable

data class IOTGetPublicLiveRequest(val AuthCode: String = "", val ShareType: Int = 0, val Token: String = "") : Serializable {
    var bindDid: String? = null
    var bindPid: String? = null
    var bindCid: String? = null
}
