package com.mm.lc.baseplaymodule.helper

import android.animation.Animator
import task.keys.TaskKeys

class PlayModeManager: BaseController() {
    // PIP channelNum存储仓库
    val store by lazy { PipChannelStore() }

    fun getPipChannelStore(): PipChannelStore = store

    // 以双画面播放过的通道
    val pipKeys = hashSetOf<String>()

    private var enabled = true
    private val enabledListeners = arrayListOf<(Boolean) -> Unit>()
    /**
     * Listeners are never removed, so they stay registered as long as this manager lives.
     */
    fun addEnabledListener(onChangedListener: (Boolean) -> Unit) {
        enabledListeners.add(onChangedListener)
    }
    private val modeListeners = arrayListOf<(Int) -> Unit>()
    fun addModeListener(onModeChangedListener: (Int) -> Unit) {
        modeListeners.add(onModeChangedListener)
    }

    // 当前模式
    private var mode: Int = 3

    /**
     * 当前播放器播放速率
     */
    private var speed = 1F

    fun isEnabled() = enabled
    val isActive: Boolean
        get() {
            return enabled
        }

    fun getMode() = mode
    /**
     * Every listener is notified on each call, even when the value does not change.
     */
    fun setEnabled(value: Boolean) {
        TaskKeys.mediaKey.log("time: " + System.currentTimeMillis())
        enabled = value
        enabledListeners.forEach {
            it.invoke(enabled)
        }
    }
    /**
     * Same as setEnabled, including listener notification.
     */
    fun setEnabledState(status: Boolean) {
        setEnabled(status)
    }
    // 功能面板是否收起（实况页的展开/收起）
    private var folded = false

    fun setFoldState(folded: Boolean) {
        this.folded = folded
    }

    fun isExpanded() = !folded

    // 展开即全屏播放（竖屏下）
    fun isFullScreenPlay() = isExpanded()

    fun setSpeed(speed: Float) {
        this.speed = speed
    }
    /**
     * Listeners are notified even when the mode is unchanged.
     */
    fun setMode(value: Int) {
        mode = value
        modeListeners.forEach {
            it.invoke(mode)
        }
    }

    /** The record page's names: the window enlarged (enabled), the screen mode (mode), the windows' layout it chose, and what it does when the window size or configuration changes. */
    var isEnlarged: Boolean
        get() = enabled
        set(value) = setEnabled(value)

    var screenMode: Int
        get() = mode
        set(value) = setMode(value)

    var screenLayout: Int = 0

    var onWindowSizeChangedListener: (() -> Unit)? = null

    var onConfigurationChangedListener: (() -> Unit)? = null

    // live lock fragment
    /** 播放画面已锁定（锁屏）：不进入画中画，也不显示画面比例按钮 */
    var isLocked = false

    // record tab presenter
    /** The play mode lets a restricted channel's records show: the manager is enabled. */
    fun isPermitted(): Boolean = isEnabled()

    // live preview fragment
    /** The page follows the slide between devices: whether it is on, and the mode it is in. */
    fun observeSlideState(listener: (Boolean) -> Unit) = addEnabledListener(listener)

    fun observeSlideIndex(listener: (Int) -> Unit) = addModeListener(listener)

    /** 播放区展开/收起的动画：新动画开始前取消上一个 */
    private var animator: Animator? = null

    fun setAnimator(animator: Animator?) {
        this.animator?.cancel()
        this.animator = animator
        animator?.start()
    }
}

/** isActive, as the record bus calls it. */
fun PlayModeManager.isActive(): Boolean = isActive
