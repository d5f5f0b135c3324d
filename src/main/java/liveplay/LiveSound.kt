package liveplay

import app.liveplay.FisheyePlayController

/** Turns the live window's sound on. */
fun FisheyePlayController.openSound() = setSoundOn(true)

/** Turns the live window's sound off. */
fun FisheyePlayController.closeSound() = setSoundOn(false)
