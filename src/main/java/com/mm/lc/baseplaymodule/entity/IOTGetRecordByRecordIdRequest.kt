package com.mm.lc.baseplaymodule.entity

import java.io.Serializable

/**
 * 按录像 id 查询云录像（GetRecordByRecordId）的入参：录像 id、录像所在区域与录像类型
 */
data class IOTGetRecordByRecordIdRequest(
    val recordId: String,
    val region: String,
    val recordType: Int
) : Serializable
