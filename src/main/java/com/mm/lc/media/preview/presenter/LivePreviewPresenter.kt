package com.mm.lc.media.preview.presenter

import app.common.VisibilityCallback
import app.media.DeviceChannel

/**
 * The standard live page's presenter. The title bar shows for every channel that starts playing;
 * once released, no more answers are given.
 */
class LivePreviewPresenter : LivePresenter {

    private var released = false

    override fun loadTitleState(channel: DeviceChannel, callback: VisibilityCallback) {
        if (released) {
            return
        }
        callback.onChanged(true)
    }

    override fun release() {
        released = true
    }
}
