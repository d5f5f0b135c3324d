/*
 * Small helpers for the live player: a property form of the plugin's started check, the on/off
 * flag for the authorization password check, and a controller that sets or releases a window's
 * scale tip on the LiveWindowAdapter.
 */
package com.biz.media.player.base.player

import live.LivePagePlugin
import player.adapter.LiveWindowAdapter

/** 播放器是否已有窗口在取流（LivePagePlugin.isStarted 的属性形式） */
internal val LivePagePlugin.isStarted: Boolean
    get() = isStarted()

/**
 * 是否处于授权密码校验中：用户提交密码后打开，恢复正常播放（showNormal）时关闭。
 */
internal class AuthPasswordSwitch {
    private var active = false

    fun isActive(): Boolean = active

    fun setActive(isActive: Boolean) {
        active = isActive
    }
}

/**
 * 窗口缩放比例标识：按比例显示（放大时才可见）或隐藏。
 */
internal class ScaleTipController(private val adapter: LiveWindowAdapter) {
    fun showScale(winId: Int, scale: Float) {
        adapter.setScaleSize(winId, scale)
    }

    fun hideScale(winId: Int) {
        adapter.release(winId)
    }
}
