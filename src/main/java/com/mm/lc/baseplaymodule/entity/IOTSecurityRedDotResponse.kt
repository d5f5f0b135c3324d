/*
 * Red dot query result, held as one nullable string flag.
 */
package com.mm.lc.baseplaymodule.entity

import java.io.Serializable

/**
 * 安防红点查询的结果：bitmap 为 "1" 时有未读的报告
 */
class IOTSecurityRedDotResponse : Serializable {
    var bitmap: String? = null
}
