package com.lc.lib.map.showcase

/**
 * 一个区域的定制清扫方案：区域 ID、清扫次数、吸力、拖地水量、清扫模式与拖地速度（-1 表示默认）。
 */
class CaseInfo(
    override val id: Int,
    var times: Int,
    var fan: Int,
    var water: Int,
    var cleanMode: Int,
    private var mopSpeedLevel: Int,
    override val mapId: Int = 0
) : IShowCase {
    override fun setClean_mode(mode: Int) {
        cleanMode = mode
    }

    override fun setMopSpeed(speed: Int) {
        mopSpeedLevel = speed
    }

    override fun setSpeed(speed: Int) {
        fan = speed
    }
}
