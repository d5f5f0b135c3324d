package app.player.popup

import android.view.View
import app.base.BaseWindowPart

/**
 * 流量即将到期的浮层：布局在 getLayoutId，视图创建后 onViewCreated，每次显示时 updateVisibility
 * （对应窗口部件的 onViewReady / onBind）。
 */
abstract class TrafficBaseTip : BaseWindowPart() {

    abstract fun getLayoutId(): Int

    abstract fun onViewCreated(root: View)

    abstract fun updateVisibility(root: View)

    override fun getLayoutRes(): Int = getLayoutId()

    override fun onViewReady(root: View) = onViewCreated(root)

    override fun onBind(root: View) = updateVisibility(root)

    /** The play stopped or failed: the tip goes away. */
    fun dismiss() {
        view?.visibility = View.GONE
        onRelease()
    }
}
