package com.mm.lc.baseplaymodule.utils

/**
 * Which agreement flow the live page runs before playing: the new flow checks only the channel's
 * rules config (isAgreed); the old one also asks the channel whether its rules were agreed.
 */
object RulesFlowUtils {
    /** This app runs the new flow. */
    @JvmStatic
    fun isNewRulesFlow(): Boolean = true
}
