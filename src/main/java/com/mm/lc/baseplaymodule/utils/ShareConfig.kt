package com.mm.lc.baseplaymodule.utils

import feature.FeatureProvider

/**
 * Whether this build lets the live page share at all (the version's feature switch).
 */
object ShareConfig {
    @JvmStatic
    fun isShareEnabled(): Boolean = FeatureProvider.getInstance().isShareEnable()
}
