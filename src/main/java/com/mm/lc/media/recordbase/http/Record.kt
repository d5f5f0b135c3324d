/*
 * One condensed record with a thumbnail, path, type and a big-mode flag, all nullable.
 */
package com.mm.lc.media.recordbase.http

import com.lc.btl.lf.bean.DataInfo

data class Record(var thumbUrl: String?, var recordPath: String?,
             var condensedRecordType: String?, var isBigMode: Boolean?)
             : DataInfo() {
    /**
     * The property already compiles to a JVM getter with this name, so this function gets a
     * different JVM name to avoid a signature clash.
     */
    @JvmName("condensedRecordTypeOf")
    fun getCondensedRecordType(): String? = condensedRecordType
}
