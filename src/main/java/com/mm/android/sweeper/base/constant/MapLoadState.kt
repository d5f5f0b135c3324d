/*
 * The sweeper map's load state: loading, or one of four outcomes.
 */
package com.mm.android.sweeper.base.constant

/**
 * 地图加载状态
 */
enum class MapLoadState {
    STATE_MAP_LOAD_LOADING,
    STATE_MAP_LOAD_SUC,
    STATE_MAP_LOAD_FAIL,
    STATE_MAP_LOAD_NO_DATA,
    STATE_MAP_LOAD_OFFLINE
}
