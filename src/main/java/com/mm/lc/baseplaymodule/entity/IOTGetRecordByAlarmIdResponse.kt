/*
 * A mutable record description filled field by field. Every field starts null or zero, so readers
 * must handle unset values.
 */
package com.mm.lc.baseplaymodule.entity

import java.io.Serializable

/**
 * 查到的云录像：录像 id、封面、文件地址、加密方式、大小、区域与本地起止时间（"yyyy-MM-dd HH:mm:ss"）
 */
class IOTGetRecordByAlarmIdResponse : Serializable {
    var RecordId: String? = null
    var ThumbUrl: String? = null
    var FilePath: String? = null
    var EncryptModel: Int = 0
    var FileLength: Long = 0
    var Region: String? = null
    var LocalBeginTime: String? = null
    var LocalEndTime: String? = null
}
