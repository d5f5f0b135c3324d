/*
 * Holds a nullable list of UpdateDeviceInfo entries as a DataInfo bean.
 */
package com.mm.android.devicehomemodule.api

import com.lc.lib.entity.UpdateDeviceInfo
import java.util.ArrayList

class GetUpdateDeviceList {
    data class Response(
        val deviceList: ArrayList<UpdateDeviceInfo>? = null
    ) : com.lc.btl.lf.bean.DataInfo()
}
