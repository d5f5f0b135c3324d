package com.mm.lc.media.preview.fragment

import app.liveplay.LivePlayController

class WinIdListener : LivePlayController.WindowListener {
    /**
     * Window close events are received but nothing is released or updated here.
     */
    override fun onWindowClosed(winID: Int) {
    }
}
