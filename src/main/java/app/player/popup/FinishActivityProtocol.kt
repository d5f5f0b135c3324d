/*
 * Maps the BaseWindowPart lifecycle onto this class's own hooks. Each override forwards to exactly
 * one hook, so a subclass implements getLayoutId, onViewCreate, onAttach and onDetach, and may
 * override applyScale.
 */
package app.player.popup

import android.view.View
import app.base.BaseWindowPart

/**
 * 播放窗口上的流量提示浮层：布局在 getLayoutId，视图创建后 onViewCreate，显示时 onAttach，
 * 移除时 onDetach，窗口缩放时 applyScale（对应窗口部件的 onViewReady / onBind / onRelease / onScaleChanged）。
 */
abstract class FinishActivityProtocol : BaseWindowPart() {

    abstract fun getLayoutId(): Int

    abstract fun onViewCreate(container: View)

    abstract fun onAttach(container: View)

    abstract fun onDetach()

    /**
     * The body is empty, so scale changes have no effect unless a subclass overrides this.
     */
    open fun applyScale(scale: Float) {
    }

    override fun getLayoutRes(): Int = getLayoutId()

    override fun onViewReady(root: View) = onViewCreate(root)

    override fun onBind(root: View) = onAttach(root)

    override fun onRelease() = onDetach()

    override fun onScaleChanged(scale: Float) = applyScale(scale)
}
