package com.mm.lc.media.recordplay.rn

/**
 * 录像节点的来源，type 为节点 recordType 字段的取值
 */
enum class RecordType(val type: String) {
    Local("local"),
    Cloud("cloud")
}
