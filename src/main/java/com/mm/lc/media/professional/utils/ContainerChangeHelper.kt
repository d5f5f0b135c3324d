/*
 * Animates the player and drawer size when a strip of range pixels is opened or closed beside the
 * player. startAnimator reads the screen size, derives start and end values, and starts three
 * ValueAnimators with the same duration: player width, player height and drawer width. Each
 * animator feeds its own listener list. On every frame the float value is truncated to Int and
 * sent to each listener in that list, and lifecycle events are forwarded the same way. Listeners
 * registered through addListeners before startAnimator receive the updates.
 */
package com.mm.lc.media.professional.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import com.mm.lc.baseplaymodule.ui.OnWindowRadioItemListener
import screen.ScreenUtils

class ContainerChangeHelper {
    /**
     * 窗口宽高改变监听
     */
    private val widthListeners = ArrayList<SizeChangeListener>()
    /**
     * The lists hold distinct instances because addListeners skips duplicates, so one listener is
     * notified once per frame per list.
     */
    private val heightListeners = ArrayList<SizeChangeListener>()
    private val drawerWidthListeners = ArrayList<SizeChangeListener>()

    /**
     * 根据传入的参数计算出窗口宽高动画的start值和end值
     */
    private fun createAnimValues(isOpen: Boolean, range: Int, mode: OnWindowRadioItemListener.WindowRadioTMode, playRadio: Double, windowWidth: Double, windowHeight: Double) = when (mode) {
        // RADIO_FULL keeps the screen's aspect ratio: opening on a 2000x1000 screen with range 400
        // goes from width 2000 to 1600 and from height 1000 to 1600*(1000/2000)=800. Other modes
        // use playRadio as height over width: with 0.5625, opening starts at width
        // 1000/0.5625≈1777.8 and height 1000, and ends at 1600 wide and 900 high. Closing swaps
        // start and end in both branches.
        OnWindowRadioItemListener.WindowRadioTMode.RADIO_FULL -> AnimValues(
                                                                            startWidth = if (isOpen) windowWidth else (windowWidth - range),
                                                                            endWidth = if (isOpen) (windowWidth - range) else windowWidth,
                                                                            startHeight = if (isOpen) windowHeight else (windowWidth - range) * (windowHeight / windowWidth),
                                                                            endHeight = if (isOpen) (windowWidth - range) * (windowHeight / windowWidth) else windowHeight
        )
        else -> AnimValues(
                           startWidth = if (isOpen) windowHeight / playRadio else (windowWidth - range),
                           endWidth = if (isOpen) (windowWidth - range) else windowHeight / playRadio,
                           startHeight = if (isOpen) windowHeight else (windowWidth - range) * playRadio,
                           endHeight = if (isOpen) (windowWidth - range) * playRadio else windowHeight
        )
    }

    /**
     * 计算抽屉宽度动画的start值和end值
     */
    private fun calcWidthRange(isOpen: Boolean, range: Int, windowWidth: Double) = if (isOpen) {
        // The result depends only on the screen width and range, not on mode or playRadio; for
        // example, width 2000 and range 400 open from 2000 to 1600.
        windowWidth to windowWidth - range
    } else {
        windowWidth - range to windowWidth
    }

    /**
     * 为动画创建监听器
     */
    private fun createListener(listeners: List<SizeChangeListener>): Animator.AnimatorListener {
        // The adapter holds the list itself rather than a copy, so it notifies whoever is
        // registered when each event fires.
        return object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                listeners.forEach {
                    it.onAnimationRepeat()
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                listeners.forEach {
                    it.onAnimationEnd()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                listeners.forEach {
                    it.onAnimationCancel()
                }
            }

            override fun onAnimationStart(animation: Animator) {
                listeners.forEach {
                    it.onAnimationStart()
                }
            }

        }
    }

    /**
     * 运行动画的通用方法
     */
    private fun runAnimation(holder: ValueAnimator, duration: Long, listeners: List<SizeChangeListener>) {
        holder.run {
            setDuration(duration)
            addListener(createListener(listeners))
            addUpdateListener {
                updateListeners(listeners, it)
            }
            start()
        }
    }

    private fun updateListeners(listeners: List<SizeChangeListener>, it: ValueAnimator) {
        // The cast holds because every animator here is built with ofFloat; toInt truncates toward
        // zero, so 1777.8 is reported as 1777.
        val value = (it.animatedValue as Float).toInt()
        listeners.forEach { listener ->
            listener.onValueChanged(value)
        }

    }

    /**
     * 添加动画的监听
     */
    fun addListeners(playerWidth: SizeChangeListener?, playerHeight: SizeChangeListener?, drawerWidth: SizeChangeListener?) {
        playerWidth?.let {
            // Null arguments are skipped, so a caller can register any subset of the three
            // listeners.
            if (!widthListeners.contains(it))
                widthListeners.add(it)
        }
        playerHeight?.let {
            if (!heightListeners.contains(it))
                heightListeners.add(it)
        }
        drawerWidth?.let {
            if (!drawerWidthListeners.contains(it))
                drawerWidthListeners.add(it)
        }
    }

    /**
     * 删除动画的监听
     */
    fun removeListeners(playerWidth: SizeChangeListener?, playerHeight: SizeChangeListener?, drawerWidth: SizeChangeListener?) {
        playerWidth?.let {
            // A null argument leaves its list untouched, and a listener that is absent changes
            // nothing.
            if (widthListeners.contains(it))
                widthListeners.remove(it)
        }
        playerHeight?.let {
            if (heightListeners.contains(it))
                heightListeners.remove(it)
        }
        drawerWidth?.let {
            if (drawerWidthListeners.contains(it))
                drawerWidthListeners.remove(it)
        }
    }


    /**
     * 开始执行动画的公共方法
     */
    fun startAnimator(activity: Activity, isOpen: Boolean, range: Int, duration: Long, mode: OnWindowRadioItemListener.WindowRadioTMode, playRadio: Double) {
        LoggerProvider.getRecordLogger().log("ContainerChangeHelper,startAnimator isOpen:$isOpen,range:$range,duration:$duration,mode:$mode,playRadio:$playRadio")
        val windowWidth = ScreenUtils.getScreenWidth(activity).toDouble()
        val windowHeight = ScreenUtils.getScreenHeight(activity).toDouble()

        // Destructuring follows the data class component order: startWidth, endWidth, startHeight,
        // endHeight.
        var (startWidth, endWidth, startHeight, endHeight) = createAnimValues(isOpen, range, mode, playRadio, windowWidth, windowHeight)

        //获取抽屉的宽度变化
        var (widthRangeStart, widthRangeEnd) = calcWidthRange(isOpen, range, windowWidth)

        LoggerProvider.getRecordLogger().log("ContainerChangeHelper,startAnimator startWidth:$startWidth,endWidth:$endWidth,startHeight:$startHeight,endHeight:$endHeight")
        //动画执行
        val widthAnimator = ValueAnimator.ofFloat(startWidth.toFloat(), endWidth.toFloat())
        runAnimation(widthAnimator, duration, widthListeners)

        val heightAnimator = ValueAnimator.ofFloat(startHeight.toFloat(), endHeight.toFloat())
        runAnimation(heightAnimator, duration, heightListeners)

        val widthRangeAnimator = ValueAnimator.ofFloat(widthRangeStart.toFloat(), widthRangeEnd.toFloat())
        runAnimation(widthRangeAnimator, duration, drawerWidthListeners)

    }

    private data class AnimValues(val startWidth: Double, val endWidth: Double, val startHeight: Double, val endHeight: Double)

    /**
     * Its empty bodies let a subclass override only the callbacks it needs.
     */
    abstract class WindowListenerAdapter : SizeChangeListener {
        override fun onValueChanged(value: Int) {
        }

        override fun onAnimationEnd() {
        }

        override fun onAnimationCancel() {
        }

        override fun onAnimationRepeat() {
        }

        override fun onAnimationStart() {
        }
    }

    /**
     * 窗口宽高改变监听
     */
    interface SizeChangeListener {
        /**
         * 改变的值
         */
        fun onValueChanged(value: Int)

        fun onAnimationEnd()

        fun onAnimationCancel()

        fun onAnimationRepeat()

        fun onAnimationStart()
    }

    companion object

}
