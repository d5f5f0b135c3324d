package com.media.lcmediauicomponent.entity

/**
 * One fish-eye display mode: its id (the value the player's setFishEyeMode takes) and the selector
 * icons of its button in the portrait mode bar and in the full-screen one.
 */
data class FishEyeModeData(val mode: Int, val iconRes: Int, val fullScreenIconRes: Int)
