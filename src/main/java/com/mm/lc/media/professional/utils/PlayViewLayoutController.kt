/*
 * Animates a playback screen between an expanded video area and a collapsed strip that is a fixed
 * share of the display height, and slides a panel below it by the same pixel amount. bindViews
 * supplies the root, panel and mask views, and bindVideoView and sideView supply the two video
 * views that are resized together. shrinkPlayView and restorePlaybackLayout each run a 350 ms
 * ValueAnimator that interpolates every size from the values captured at its start.
 * restorePlayViewImmediately jumps straight to the expanded sizes. The shrunk and isAnimating
 * flags gate all three paths, and registered ZoomListeners get a scale notice when a change starts
 * and the new shrunk state when it completes.
 */
package com.mm.lc.media.professional.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import appcontext.AppContextHolder
import com.mm.lc.baseplaymodule.utils.PipUtils
import app.media.DeviceChannel
import viewutils.hideView
import viewutils.showView
import app.alarm5.ZoomListener

/**
 * Holds one state pair: shrunk tells which layout is showing, and isAnimating blocks a second
 * shrink or restore while one is running.
 */
class PlayViewLayoutController {

    // 当前播放通道
    private var mediaChannel: DeviceChannel? = null

    // 根布局
    private lateinit var rootView: View

    // 消息列表容器
    private lateinit var functionShowViewGroup: ViewGroup

    // 视频区域遮罩
    private lateinit var playViewGroupMask: ViewGroup

    // 主视频区域
    var playView: View? = null
    // 与主视频区域同步缩放的视图
    var sideView: View? = null
    // 缩小状态标记
    var shrunk = false
    // 缩放动画
    private var animator: ValueAnimator? = null
    // 动画时长（毫秒）
    private val animationDuration = 350L
    // 动画过渡中标记，防止重复触发
    private var isAnimating = false

    /**
     * Registered listeners get onScaleChanged when an animation starts or an immediate restore
     * begins, and onShrinkChanged once the change is done; reset empties the list.
     */
    private val listeners: MutableList<ZoomListener> = mutableListOf()

    private fun clearListeners() {
        listeners.clear()
    }

    private fun removeOnVideoViewChangedListener(listener: ZoomListener) {
        listeners.remove(listener)
    }

    /**
     * Returns the expanded video height from the root view's current width, so the root must
     * already be laid out, or the result is 0. Example, width 1080 and frameRatio 0.5625: two
     * channels give 607, and three or more give 911.25 plus PipUtils.cornerRadius, truncated.
     */
    private fun computeVideoHeight(
        mediaChannel: DeviceChannel?,
    ): Int {
        val screenWidth = rootView.width

        return if (mediaChannel != null) {
            // 通道数不少于 3 时，高度为整宽画面加半宽画面再加上额外间距
            if (mediaChannel.channelSet.size >= 3) {
                (screenWidth * mediaChannel.frameRatio + (screenWidth / 2) * mediaChannel.frameRatio + PipUtils.cornerRadius).toInt()
            } else {
                (screenWidth * mediaChannel.frameRatio).toInt()
            }
        } else {
            screenWidth * 16 / 9
        }
    }

    /**
     * Works the height formula backwards from collapsedHeight, so the shrunk width keeps the same
     * aspect as the expanded layout.
     */
    private fun computeVideoWidth(
        mediaChannel: DeviceChannel?,
    ): Int {
        return if (mediaChannel != null) {
            // Example, collapsedHeight 336 and frameRatio 0.5625: fewer than three channels give
            // 336 / 0.5625 = 597; three or more divide (336 - cornerRadius) by 0.84375.
            if (mediaChannel.channelSet.size >= 3) {
                ((collapsedHeight - PipUtils.cornerRadius) / (mediaChannel.frameRatio * 1.5)).toInt()
            } else {
                (collapsedHeight / mediaChannel.frameRatio).toInt()
            }
        } else {
            (collapsedHeight) / 16 / 9
        }
    }

    private fun computeCollapsedHeight(): Int {
        val context = AppContextHolder.getAppContext()
        // Falls back to 1080 px when no app context is available, which gives a collapsed height
        // of 151.
        val screenHeight = context?.resources?.displayMetrics?.heightPixels ?: 1080

        return (screenHeight * 0.14).toInt()
    }

    /**
     * Computed once, on first use, from the display height at that moment, and then kept for the
     * object's lifetime, so a later rotation does not change it.
     */
    private val collapsedHeight: Int by lazy {
        computeCollapsedHeight()
    }

    /**
     * Adding the same listener twice has no effect, so each listener is notified once per event.
     */
    fun addOnVideoViewChangedListener(listener: ZoomListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Must run before shrinkPlayView, restorePlaybackLayout or restorePlayViewImmediately, because
     * rootView and both view groups are lateinit and reading them earlier throws.
     */
    fun bindViews(
        mediaChannel: DeviceChannel?,
        rootView: View,
        functionShowViewGroup: ViewGroup,
        playViewGroupMask: ViewGroup,
    ) {
        this.mediaChannel = mediaChannel
        this.rootView = rootView
        this.functionShowViewGroup = functionShowViewGroup
        this.playViewGroupMask = playViewGroupMask
    }

    /** 主视频区域：缩小与还原动画改变它的大小（回放插件的视频视图） */
    fun bindVideoView(view: View?) {
        playView = view
    }

    /**
     * Only swaps the channel and resizes nothing; the new channel count and frameRatio take effect
     * on the next shrink or restore.
     */
    fun updateMediaChannel(mediaChannel: DeviceChannel?) {
        this.mediaChannel = mediaChannel
    }

    /**
     * Cancelling fires the running animator's onAnimationCancel, and the views stay at whatever
     * size the last frame gave them. shrunk is left as it was, and later animations notify no one
     * until listeners are added again.
     */
    fun reset() {
        animator?.cancel()
        animator = null
        isAnimating = false
        clearListeners()
    }

    fun restorePlayViewImmediately() {
        val channel = mediaChannel
        val currentPlayView = playView
        val currentSideView = sideView
        // A shrink still in progress leaves shrunk false, so this returns early and that animation
        // keeps running.
        if (channel == null || currentPlayView == null || currentSideView == null || !shrunk) {
            return
        }

        // A running restore animation is ended first: it writes its final sizes and clears shrunk,
        // so nothing more is done here.
        animator?.end()
        animator = null
        isAnimating = false
        if (!shrunk) {
            return
        }

        val targetHeight = computeVideoHeight(channel)
        // The panel below moves down by offsetHeight and loses the same height, which undoes
        // exactly what a completed shrink added.
        val offsetHeight = targetHeight - collapsedHeight
        // e.g. target 1000, collapsed 336: offset 664, scale 0.336.
        val scale = collapsedHeight.toFloat() / targetHeight

        // Sends the same collapsed-to-expanded ratio that shrinkPlayView reports, flagged false
        // for an expand.
        listeners.forEach {
            it.onScaleChanged(false, scale)
        }

        val targetTranslationY = functionShowViewGroup.translationY + offsetHeight.toFloat()
        val targetHeightFunction = functionShowViewGroup.height - offsetHeight

        // Reassigning layoutParams, rather than only mutating them, is what makes Android lay the
        // view out again.
        currentPlayView.layoutParams = currentPlayView.layoutParams?.apply {
            height = targetHeight
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        currentSideView.layoutParams = currentSideView.layoutParams?.apply {
            height = targetHeight
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // The mask was hidden when the shrink started, so it is shown again at full height here.
        playViewGroupMask.let {
            it.layoutParams = it.layoutParams?.apply {
                height = targetHeight
            }
            it.showView()
        }

        functionShowViewGroup.let {
            it.layoutParams = it.layoutParams?.apply {
                height = targetHeightFunction
            }
            it.translationY = targetTranslationY
        }

        // Cleared before onShrinkChanged so listeners that read shrunk back see the new state.
        shrunk = false
        LoggerProvider.recordLogger()
            .log("restorePlayViewImmediately: orientation changed, restore play window immediately")

        listeners.forEach {
            it.onShrinkChanged(shrunk)
        }
    }

    fun restorePlaybackLayout() {
        val channel = mediaChannel
        val currentPlayView = playView
        val currentSideView = sideView
        // Returns without effect when already expanded, or while any shrink or restore animation
        // is running.
        if (channel == null || currentPlayView == null || currentSideView == null || !shrunk || isAnimating) {
            return
        }

        isAnimating = true
        animator?.cancel()

        // Start sizes are captured once, so each frame interpolates between fixed endpoints rather
        // than from the previous frame's output.
        val targetHeight = computeVideoHeight(channel)
        val targetWidth = rootView.width
        val startPixelsY = currentPlayView.height
        val startPixelsX = currentPlayView.width
        val startPixelsSideHeight = currentSideView.height
        val startPixelsSideWidth = currentSideView.width
        val startPixelsMaskHeight = playViewGroupMask.height
        val startPixelsHeight = functionShowViewGroup.height
        val startTranslationY = functionShowViewGroup.translationY
        // Example, target 911 and collapsed 336: perPixelY is 575, so the panel ends 575 px
        // shorter and 575 px lower.
        val perPixelY = targetHeight - collapsedHeight
        val targetHeightFunction = startPixelsHeight - perPixelY
        val targetTranslationY = startTranslationY + perPixelY

        val scale = collapsedHeight.toFloat() / targetHeight
        // The animated value runs from 0 to 1 and is used directly as the interpolation factor in
        // applyRestoreFrame.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            addUpdateListener {
                applyRestoreFrame(
                    startPixelsY = startPixelsY,
                    targetHeight = targetHeight,
                    startPixelsX = startPixelsX,
                    targetWidth = targetWidth,
                    startPixelsSideHeight = startPixelsSideHeight,
                    startPixelsSideWidth = startPixelsSideWidth,
                    startPixelsMaskHeight = startPixelsMaskHeight,
                    startPixelsHeight = startPixelsHeight,
                    targetHeightFunction = targetHeightFunction,
                    startTranslationY = startTranslationY,
                    targetTranslationY = targetTranslationY,
                    animation = it
                )
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    this@PlayViewLayoutController.listeners.forEach {
                        it.onScaleChanged(
                            false,
                            scale
                        )
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The final width becomes MATCH_PARENT instead of the last frame's pixel
                    // value, so the views follow later changes in the parent's width.
                    playView?.layoutParams = playView?.layoutParams?.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    sideView?.layoutParams = sideView?.layoutParams?.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    // The state flips only here, when the animation completes, so listeners hear
                    // onShrinkChanged(false) only after the views reach their final size.
                    shrunk = false
                    isAnimating = false
                    animator = null
                    playViewGroupMask.showView()

                    LoggerProvider.recordLogger()
                        .log("restorePlaybackLayout: restore play window and message list layout")

                    this@PlayViewLayoutController.listeners.forEach {
                        it.onShrinkChanged(shrunk)
                    }
                }

                // A cancelled restore keeps shrunk true and leaves the views part-way, and
                // listeners get no onShrinkChanged.
                override fun onAnimationCancel(animation: Animator) {
                    animator = null
                    isAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator) {}

            })
        }
        animator?.start()
    }

    /**
     *     按动画进度更新各视图的尺寸和位移
     */
    private fun applyRestoreFrame(
        startPixelsY: Int,
        targetHeight: Int,
        startPixelsX: Int,
        targetWidth: Int,
        startPixelsSideHeight: Int,
        startPixelsSideWidth: Int,
        startPixelsMaskHeight: Int,
        startPixelsHeight: Int,
        targetHeightFunction: Int,
        startTranslationY: Float,
        targetTranslationY: Float,
        animation: ValueAnimator
    ) {
        // Each size is start + (target - start) * factor, truncated. Example: a play view going
        // from 336 to 911 is 623 at factor 0.5.
        val factor = animation.animatedValue as Float
        val heightPixelsY = (startPixelsY + (targetHeight - startPixelsY) * factor).toInt()
        val heightPixelsX = (startPixelsX + (targetWidth - startPixelsX) * factor).toInt()
        val heightPixelsSideY = (startPixelsSideHeight + (targetHeight - startPixelsSideHeight) * factor).toInt()
        val heightPixelsSideX = (startPixelsSideWidth + (targetWidth - startPixelsSideWidth) * factor).toInt()
        val heightPixelsMask = (startPixelsMaskHeight + (targetHeight - startPixelsMaskHeight) * factor).toInt()
        val height = (startPixelsHeight + (targetHeightFunction - startPixelsHeight) * factor).toInt()
        val translationY = startTranslationY + (targetTranslationY - startTranslationY) * factor
        playView?.layoutParams = playView?.layoutParams?.apply {
            this.height = heightPixelsY
            this.width = heightPixelsX
        }
        sideView?.layoutParams = sideView?.layoutParams?.apply {
            this.height = heightPixelsSideY
            this.width = heightPixelsSideX
        }
        playViewGroupMask.layoutParams = playViewGroupMask.layoutParams?.apply {
            this.height = heightPixelsMask
        }
        functionShowViewGroup.layoutParams = functionShowViewGroup.layoutParams.apply {
            this.height = height
        }
        functionShowViewGroup.translationY = translationY
    }

    /**
     * Mirror of restorePlaybackLayout: heights go to collapsedHeight, widths go to
     * computeVideoWidth, and the panel moves up and grows by the difference.
     */
    fun shrinkPlayView() {
        val channel = mediaChannel
        val currentPlayView = playView
        val currentSideView = sideView
        // Returns when already shrunk, when a view or the channel is missing, or while an
        // animation is running.
        if (channel == null || currentPlayView == null || currentSideView == null || shrunk || isAnimating) {
            return
        }

        isAnimating = true
        animator?.cancel()
        val targetHeight = computeVideoHeight(channel)
        val targetWidth = computeVideoWidth(channel)
        val startPixelsY = currentPlayView.height
        val startPixelsX = currentPlayView.width
        val startPixelsSideHeight = currentSideView.height
        val startPixelsSideWidth = currentSideView.width
        val startPixelsMaskHeight = playViewGroupMask.height

        LoggerProvider.recordLogger()
            .log(
                "shrunkPlayView: shrink animation start, animator null=${animator == null}, running=${animator?.isRunning}")

        val startPixelsHeight = functionShowViewGroup.height
        val startTranslationY = functionShowViewGroup.translationY
        // Example: target 911 and collapsed 336 give 575, so the panel rises 575 px and gains 575
        // px of height. The scale reported to listeners is 336 / 911, about 0.369.
        val pixelPerY = (targetHeight - collapsedHeight).toFloat()
        val targetTranslationY = startTranslationY - pixelPerY
        val targetHeightFunction = startPixelsHeight + pixelPerY
        val pixelPerYScale = collapsedHeight.toFloat() / targetHeight
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            addUpdateListener {
                applyShrinkFrame(
                    startPixelsY = startPixelsY,
                    startPixelsX = startPixelsX,
                    targetWidth = targetWidth,
                    startPixelsSideHeight = startPixelsSideHeight,
                    startPixelsSideWidth = startPixelsSideWidth,
                    startPixelsMaskHeight = startPixelsMaskHeight,
                    startPixelsHeight = startPixelsHeight,
                    targetHeightFunction = targetHeightFunction,
                    startTranslationY = startTranslationY,
                    targetTranslationY = targetTranslationY,
                    animation = it
                )
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The mask stays hidden while shrunk; only restorePlaybackLayout's end or
                    // restorePlayViewImmediately shows it again.
                    playViewGroupMask.hideView()
                    this@PlayViewLayoutController.listeners.forEach {
                        it.onScaleChanged(
                            true,
                            pixelPerYScale
                        )
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    animator = null
                    LoggerProvider.recordLogger().log("shrunkPlayView: shrink animation finished")
                    // Set only on normal completion, so a cancelled shrink leaves shrunk false
                    // even though the views may already be partly collapsed.
                    shrunk = true
                    this@PlayViewLayoutController.listeners.forEach {
                        it.onShrinkChanged(shrunk)
                    }
                }

                // Like restore's cancel, this only clears the animation flags and notifies no
                // listener.
                override fun onAnimationCancel(animation: Animator) {
                    isAnimating = false
                    animator = null
                }

                override fun onAnimationRepeat(animation: Animator) {}

            })
        }
        animator?.start()
    }

    /**
     *     按动画进度更新各视图的尺寸和位移
     */
    private fun applyShrinkFrame(
        startPixelsY: Int,
        startPixelsX: Int,
        targetWidth: Int,
        startPixelsSideHeight: Int,
        startPixelsSideWidth: Int,
        startPixelsMaskHeight: Int,
        startPixelsHeight: Int,
        targetHeightFunction: Float,
        startTranslationY: Float,
        targetTranslationY: Float,
        animation: ValueAnimator
    ) {
        // The same linear blend as applyRestoreFrame, but the video heights and the mask aim at
        // collapsedHeight, and the widths aim at targetWidth. The panel height target is a Float
        // here and is truncated after blending.
        val factor = animation.animatedValue as Float
        val heightPixelsY = (startPixelsY + (collapsedHeight - startPixelsY) * factor).toInt()
        val heightPixelsX = (startPixelsX + (targetWidth - startPixelsX) * factor).toInt()
        val heightPixelsSideY =
            (startPixelsSideHeight + (collapsedHeight - startPixelsSideHeight) * factor).toInt()
        val heightPixelsSideX =
            (startPixelsSideWidth + (targetWidth - startPixelsSideWidth) * factor).toInt()
        val heightPixelsMask =
            (startPixelsMaskHeight + (collapsedHeight - startPixelsMaskHeight) * factor).toInt()
        val height =
            (startPixelsHeight + (targetHeightFunction - startPixelsHeight) * factor).toInt()
        val translationY = startTranslationY + (targetTranslationY - startTranslationY) * factor
        playView?.layoutParams = playView?.layoutParams?.apply {
            this.width = heightPixelsX
            this.height = heightPixelsY
        }
        sideView?.layoutParams = sideView?.layoutParams?.apply {
            this.width = heightPixelsSideX
            this.height = heightPixelsSideY
        }
        playViewGroupMask.layoutParams = playViewGroupMask.layoutParams?.apply {
            this.height = heightPixelsMask
        }
        functionShowViewGroup.layoutParams = functionShowViewGroup.layoutParams.apply {
            this.height = height
        }
        functionShowViewGroup.translationY = translationY
    }

    // pro playback plugin
    /** 横竖屏切换时，缩小的画面立即恢复（不走动画） */
    fun onScreenChanged() = restorePlayViewImmediately()

    // live preview fragment
    /** A tap on the play area's mask brings a shrunk player back, or shrinks an expanded one. */
    fun onMaskClick() = if (shrunk) restorePlaybackLayout() else shrinkPlayView()
}
