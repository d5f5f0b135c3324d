/*
 * Holds a recording's thumbnail address and an optional path as DataInfo.
 */
package com.mm.lc.media.professional.plugin.api

import com.lc.btl.lf.bean.DataInfo

data class Record(
    var thumbUrl: String,
    var recordPath: String?
): DataInfo()
