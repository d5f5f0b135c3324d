/*
 * Holds one mutable flag telling whether a paged query is still on its first page; it starts true.
 */
package paging

/**
 * 分页查询的状态：是否还在第一页
 */
class PageState {
    var isFirstPage: Boolean = true
}
