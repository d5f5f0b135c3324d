package com.mm.lc.baseplaymodule.cache.entity

/**
 * 通道的媒体功能开关（由 mediaFunction JSON 解析）
 */
class MediaFunction {
    var supportSecurityBriefing: Boolean = false
    var supportSecurityReport: Boolean = false
}
