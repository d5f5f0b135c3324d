/*
 * Three states for the list's sort entry; the enum carries no data.
 */
package com.lc.lib.entity;

/**
 * 首页列表排序入口的状态：可排序、不可排序、隐藏。
 */
public enum ListSortState {
    SORT_ENABLE, SORT_DISABLE, SORT_HIDE
}
