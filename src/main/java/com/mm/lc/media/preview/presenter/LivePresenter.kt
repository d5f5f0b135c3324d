package com.mm.lc.media.preview.presenter

import app.common.VisibilityCallback
import app.media.DeviceChannel

/**
 * The live page's presenter: tells the page whether the title bar of a playing channel shows.
 */
interface LivePresenter {
    fun loadTitleState(channel: DeviceChannel, callback: VisibilityCallback)

    fun release()
}
