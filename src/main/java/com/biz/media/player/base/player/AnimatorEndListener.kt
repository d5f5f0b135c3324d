package com.biz.media.player.base.player

import android.view.ViewGroup

/**
 * The live bus player as its page drives it: the video is bound into a container, and playing
 * stops (keeping the last frame or not, with talk or not).
 */
interface AnimatorEndListener {
    fun stopPlay(isKeepLastFrame: Boolean, stopTalk: Boolean)

    fun bindContainer(container: ViewGroup, fillColor: Int, gradientColor: Int?)
}
