/*
 * Answers channel capability questions by exact-match lookups of ability names in the given list.
 * Each support check tests one name, or either of two names.
 */
package com.mm.lc.baseplaymodule.cache

/**
 * 通道媒体能力集，refs 为通道能力标识列表
 */
class LCMediaAbilityConfig(private val refs: List<String>) {

    /**
     * This is an exact, case-sensitive list match, so an empty list makes every check false.
     */
    fun hasPlugin(ref: String): Boolean = refs.contains(ref)

    fun supportAlarmSound(): Boolean = hasPlugin("DeviceAlarmSound")

    fun supportWhiteLight(): Boolean = hasPlugin("WhiteLight")

    fun supportWhiteLightV3(): Boolean = hasPlugin("WhiteLightV3")

    fun supportTwoPTZ(): Boolean = hasPlugin("PtzMoveTwoLR") || hasPlugin("PtzStepMoveTwoLR")

    fun supportFourPTZ(): Boolean = hasPlugin("PtzMoveFour") || hasPlugin("PtzStepMoveFour")

    fun supportDefinition(): Boolean = hasPlugin("HDVideo")

    fun supportRecord(): Boolean = hasPlugin("LocalRecord")

    fun supportSnap(): Boolean = hasPlugin("Snapshot")
}
