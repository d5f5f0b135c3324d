/*
 * Request body naming a device channel by product, device and channel id, with the records to
 * delete.
 */
package com.mm.lc.media.recordplay.api

import com.lc.btl.lf.bean.DataInfo

/**
 * 按录像 id 删除已解绑设备的云录像的请求体；multiView 只在多目录像时设置
 */
class IOTDeleteDeviceCalreRioByIdRequest(
    val deviceId: String?,
    val channelId: String?,
    val productId: String?
) : DataInfo() {
    /**
     * Stays null until set; each element wraps one record id.
     */
    var records: List<RecordsElement>? = null
    var multiView: Int? = null

    class RecordsElement(val recordId: String) : DataInfo()
}
