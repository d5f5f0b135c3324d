package com.mm.lc.media.preview.view_holder

/**
 * Which of the toolbar features the channel allows at the moment the sort panel opens; an item that is not allowed
 * keeps its place but cannot be moved.
 */
data class FeatureFilterConfig(
    val ptzEnabled: Boolean,
    val captureEnabled: Boolean,
    val recordEnabled: Boolean,
    val intercomEnabled: Boolean,
    val viEnabled: Boolean
)
