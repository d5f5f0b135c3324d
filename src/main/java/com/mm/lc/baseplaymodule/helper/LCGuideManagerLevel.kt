package com.mm.lc.baseplaymodule.helper

/**
 * Priority of a queued guide popup: GuideManager runs High guides first, then Normal, then Low.
 */
enum class LCGuideManagerLevel {
    LCGuideManagerLevelHigh,
    LCGuideManagerLevelNorml,
    LCGuideManagerLevelLow
}
