/*
 * Abstract base for one module of a window layout: a subclass supplies its layout resource and the
 * bind, ready and release hooks, and the base keeps the root view and answers visibility queries
 * about that view and its parent.
 */
package app.base

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.view.children
import ui.ViewUtils

abstract class BaseWindowPart {
    @LayoutRes
    abstract fun getLayoutRes(): Int // 布局资源 ID

    @get:JvmName("layoutResId")
    val layoutRes: Int
        get() = getLayoutRes()
    var view: View? = null // 持有布局的根视图

    open fun onScaleChanged(scale: Float) {
        // 默认不做任何事，用户可选择覆盖
    }

    // 抽象方法：每个模块独立实现
    abstract fun onBind(root: View)

    abstract fun onViewReady(root: View)

    abstract fun onRelease()

    /**
     * Returns true only if the root is a ViewGroup, the group itself is visible and at least one
     * direct child is visible; a null or non-group view gives false.
     */
    fun hasVisibleChild(): Boolean {
        val vGroup = view as? ViewGroup ?: return false
        val childVisible = vGroup.children.firstOrNull { ViewUtils.isVisible(it) } != null
        return childVisible && ViewUtils.isVisible(vGroup)
    }

    fun isParentVisible(): Boolean {
        // Returns false when there is no view, no parent, or a parent that is not a ViewGroup.
        return view?.parent?.let { (it as? ViewGroup)?.let { v -> ViewUtils.isVisible(v) } }
                ?: false
    }
}
