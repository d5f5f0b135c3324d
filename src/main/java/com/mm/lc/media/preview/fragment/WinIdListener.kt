package com.mm.lc.media.preview.fragment

import app.liveplay.LivePlayController

/** The standard live page's window listener, under the name the page hands to its window controller. */
typealias WindowListener = WinIdListener

class WinIdListener : LivePlayController.WindowListener {
    /**
     * Window close events are received but nothing is released or updated here.
     */
    override fun onWindowClosed(winID: Int) {
    }
}
