/*
 * Holds a single nullable switch status string as a DataInfo bean.
 */
package com.mm.lc.media.recordbase.http

import com.lc.btl.lf.bean.DataInfo

data class GetDeviceVasInletInfoDesc(
    var switchStatus: String?
) : DataInfo()
