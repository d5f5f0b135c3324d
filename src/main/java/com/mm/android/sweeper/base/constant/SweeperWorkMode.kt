/*
 * Three values, one per cleaning way held before a pause.
 */
package com.mm.android.sweeper.base.constant

/**
 * 扫地机暂停前的清扫方式：定点、房间、区域
 */
enum class SweeperWorkMode {
    MODE_POINT,
    MODE_ROOM,
    MODE_ZONE
}
