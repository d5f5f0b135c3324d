/*
 * DataInfo response for one inlet, saying whether to show it and its URL; all four fields are
 * nullable.
 */
package com.mm.lc.media.recordbase.http

import com.lc.btl.lf.bean.DataInfo

data class GetDeviceVasInletInfoResponse(
    // 入口名称
    var inletName: String?,
    // 跳转URL
    var cloudUrl: String?,
    // 是否显示此入口
    var show: Boolean?,
    var desc: String?
) : DataInfo()
