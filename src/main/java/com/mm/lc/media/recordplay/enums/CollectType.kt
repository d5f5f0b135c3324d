/*
 * Maps each collect type to its string value; lookups by value must match these exact strings,
 * case included.
 */
package com.mm.lc.media.recordplay.enums

/**
 * 收藏录像的来源类型，value 为服务端 collectType 字段的取值
 */
enum class CollectType(val value: String) {
    COLLECT_TYPE_CLOUD("cloud"),
    COLLECT_TYPE_FILE_RECORD("file"),
    COLLECT_TYPE_CONDENSE("condense"),
    COLLECT_TYPE_CONDENSE_DAV("condenseDav"),
    COLLECT_TYPE_CONDENSE_CLOUD_RECORD("condenseCloud")
}
