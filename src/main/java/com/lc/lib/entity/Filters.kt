/*
 * Holds a list of Filter conditions; the secondary constructor wraps a single one.
 */
package com.lc.lib.entity

/**
 * 交给局域网搜索的过滤条件集合（序列化为 JSON）。
 */
data class Filters(var filter: List<Filter>) {
    constructor(filter: Filter) : this(listOf(filter))
}
