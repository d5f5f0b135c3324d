package com.mm.lc.baseplaymodule.utils

/**
 * Where the app registers, at start, who dismisses the play pages' guides.
 */
object PlayGuideRegistry {
    private var listener: FragmentGuideListener? = null

    fun register(listener: FragmentGuideListener) {
        this.listener = listener
    }
}
