/*
 * Plan view: area and map read-only; mode and speeds changeable.
 */
package com.lc.lib.map.showcase

/**
 * 区域的定制清扫方案。
 */
interface IShowCase {
    val id: Int
    val mapId: Int
    fun setClean_mode(mode: Int)
    fun setMopSpeed(speed: Int)
    fun setSpeed(speed: Int)
}
