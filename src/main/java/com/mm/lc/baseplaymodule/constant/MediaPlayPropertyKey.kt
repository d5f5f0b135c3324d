/*
 * Holds playback window property values; only the panorama build state enum is defined.
 */
package com.mm.lc.baseplaymodule.constant

/**
 * 播放窗口的属性值
 */
object MediaPlayPropertyKey {

    /** 全景图生成状态：生成中、成功、失败、已停止、密码错误、设备密码错误 */
    enum class BuildPanoramaState {
        Building, Success, Failed, Stopped, KeyError, deviceKeyError
    }
}
