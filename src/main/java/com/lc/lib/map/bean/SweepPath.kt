/*
 * Holds the raw path text alongside parsed points, which callers fill through addPosArray.
 */
package com.lc.lib.map.bean

import java.io.Serializable

/**
 * 扫地机清扫轨迹：pathData 为坐标数组的 JSON 文本，解析后的坐标点放在 pointArrayList。
 */
class SweepPath : Serializable {
    var pathData: String? = null
    val pointArrayList: ArrayList<Array<Int>> = ArrayList()

    /** 已解析出坐标点时返回它们，否则为 null */
    val parsedPointArrayList: ArrayList<Array<Int>>?
        get() = if (pointArrayList.isEmpty()) null else pointArrayList

    /**
     * Appends the points in order and keeps earlier ones, so two calls leave the points of both.
     */
    fun addPosArray(positions: Array<Array<Int>>) {
        pointArrayList.addAll(positions)
    }
}
