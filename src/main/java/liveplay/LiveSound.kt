package liveplay

import app.liveplay.LivePlayController2

/** Turns the live window's sound on. */
fun LivePlayController2.openSound() = setSoundOn(true)

/** Turns the live window's sound off. */
fun LivePlayController2.closeSound() = setSoundOn(false)
