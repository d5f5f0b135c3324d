/*
 * Inflates one play window's layout and exposes its parts: a TextureView for video, a cover layout
 * for adapter views, a gesture layout and a fish-eye circle view. Inflation does not attach the
 * container, so callers add it to a parent themselves. The surface listener and gesture callback
 * are stored on the TextureView and the gesture layout rather than here, so release clears them
 * there. Visibility is tracked in isVisible alongside the container's own visibility and alpha,
 * which setWindowVisible may animate.
 */
package playback3

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.layout.WindowConfig
import com.lc.media.components.R
import com.lc.media.components.ui.LCFishEyeCircleView
import com.lc.media.components.ui.LCGestureLayout
import adapter.PlayerAdapter
import gesture.GestureCallback

/**
 * 播放界面内部的基本的子窗口布局
 */
class PlayWindow(inflater: LayoutInflater, container: ViewGroup?, val winId: Int) {
    private val container: ViewGroup
    private val textureView: TextureView
    private val coverLayout: ViewGroup
    private val gestureLayout: LCGestureLayout
    val fishEyeView: LCFishEyeCircleView

    /**
     * 窗口显示隐藏动画
     */
    private var fadeAnimator: ObjectAnimator? = null
    /**
     * Starts equal to winId but can be reassigned, unlike winId, which bindAdapter uses.
     */
    var currentWinId: Int
    private var windowState: WindowConfig
    /**
     * Set by setWindowVisible and setVisible; setVisible changes only this flag, not the view.
     */
    private var isVisible: Boolean

    init {
        this.container = inflater.inflate(R.layout.play_window_layout, container, false) as ViewGroup
        textureView = this.container.findViewById(R.id.play_window)
        coverLayout = this.container.findViewById(R.id.cover_layout)
        gestureLayout = this.container.findViewById(R.id.play_layout)
        fishEyeView = this.container.findViewById(R.id.fish_eye_view)
        currentWinId = winId
        windowState = WindowConfig()
        isVisible = true
    }

    /**
     * 清除当前窗口的覆盖物
     */
    fun clearCover() {
        coverLayout.removeAllViews()
    }

    /**
     * 重置手势
     */
    fun resetGesture() {
        gestureLayout.setFishEyeGestureEnabled(false)
    }

    /**
     * 显示隐藏窗口
     * @param show true不隐藏，false 隐藏
     * @param isAnimator 是否动画
     */
    fun setWindowVisible(show: Boolean, isAnimator: Boolean) {
        // A running fade is cancelled first. Its cancel callback resets alpha to 1 and sets
        // visibility for its own target, which the lines below then overwrite.
        if (fadeAnimator != null) {
            fadeAnimator!!.cancel()
            fadeAnimator = null
        }
        isVisible = show
        if (isAnimator) {
            val from = if (show) 0.0f else 1.0f
            val to = if (show) 1.0f else 0.0f
            // The container is made visible even when hiding so the fade-out can be seen. Alpha
            // starts at from, which is 1 when hiding and 0 when showing.
            container.visibility = View.VISIBLE
            container.alpha = from
            fadeAnimator = ObjectAnimator.ofFloat(container, "alpha", from, to)
            fadeAnimator!!.duration = 500
            fadeAnimator!!.start()
            fadeAnimator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Alpha returns to 1 after every run, so a hidden window is INVISIBLE at full
                // alpha, and the next animated show starts again from alpha 0.
                override fun onAnimationEnd(animation: Animator) {
                    container.alpha = 1f
                    container.visibility = if (show) View.VISIBLE else View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    container.alpha = 1f
                    container.visibility = if (show) View.VISIBLE else View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        } else {
            container.alpha = 1f
            container.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }

    fun getCoverLayout(): ViewGroup {
        return coverLayout
    }

    fun getContainer(): ViewGroup {
        return container
    }

    fun getWindowState(): WindowConfig {
        return windowState
    }

    fun isVisible(): Boolean {
        return isVisible
    }

    /**
     * Cancels any fade and detaches the gesture callback and surface listener from the views,
     * while the views themselves stay in place.
     */
    fun release() {
        gestureLayout.setFishEyeGestureEnabled(false)
        if (fadeAnimator != null) {
            fadeAnimator!!.cancel()
            fadeAnimator = null
        }

        setGestureCallback(null)
        surfaceListener = null
    }

    /**
     * 设置对应的cover view
     * @param adapter adapter
     */
    fun bindAdapter(adapter: PlayerAdapter) {
        // The adapter's view replaces any current cover and fills coverLayout; container is only
        // passed to getView as its parent argument.
        val adapterView = adapter.getView(winId, null, container)
        coverLayout.removeAllViews()
        val layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        adapterView?.layoutParams = layoutParams
        coverLayout.addView(adapterView)
    }

    fun setExIntelConsumed(isExIntelConsumed: Boolean): PlayWindow {
        this.exIntelConsumed = isExIntelConsumed
        gestureLayout.setExIntelConsumed(exIntelConsumed)
        return this
    }

    fun setVisible(visible: Boolean) {
        isVisible = visible
    }

    /**
     * Mode 0 shows the circle view with fish-eye gestures off. Mode 3 hides it and turns those
     * gestures on. Any other mode hides it with gestures off.
     */
    fun applyFishEyeMode(fishMode: Int) {
        when (fishMode) {
            0 -> {
                fishEyeView.visibility = View.VISIBLE
                gestureLayout.setFishEyeGestureEnabled(false)
            }

            3 -> {
                fishEyeView.visibility = View.INVISIBLE
                gestureLayout.setFishEyeGestureEnabled(true)
            }

            else -> {
                fishEyeView.visibility = View.INVISIBLE
                gestureLayout.setFishEyeGestureEnabled(false)
            }
        }
    }

    /**
     * 是否允许滚动事件
     * @param enabled Boolean
     */
    fun setScrollEnabled(enabled: Boolean): PlayWindow {
        gestureLayout.setScrollEnabled(enabled)
        return this
    }

    /**
     * 是否允许放大事件
     * @param enabled Boolean
     */
    var isZoomEnabled: Boolean = true
        set(enabled) {
            // The initial true is only stored; gestureLayout receives a value only when this
            // setter runs.
            field = enabled
            gestureLayout.setZoomEnabled(enabled)
        }

    fun setGestureCallback(gestureCallback: GestureCallback?) {
        gestureLayout.setGestureCallback(gestureCallback)
    }

    /**
     * Has no backing field and reads and writes the TextureView's listener, so assigning null here
     * is how release detaches it.
     */
    var surfaceListener: TextureView.SurfaceTextureListener?
        get() = textureView.surfaceTextureListener
        set(callback) {
            textureView.surfaceTextureListener = callback
        }

    fun setWindowState(state: WindowConfig) {
        windowState = state
    }

    /**
     * 是否允许滑动事件
     * @param enabled Boolean
     */
    fun setFlingEnabled(enabled: Boolean): PlayWindow {
        gestureLayout.setFlingEnabled(enabled)
        return this
    }

    /**
     * Stored copy of the flag, read only when setExIntelConsumed forwards it to the gesture
     * layout.
     */
    private var exIntelConsumed = false

    companion object {

    }
}
