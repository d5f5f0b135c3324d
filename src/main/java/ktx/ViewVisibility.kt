/*
 * GONE, unlike INVISIBLE, also removes the view's space from the layout.
 */
package ktx

import android.view.View

/**
 * 显示或隐藏（GONE）视图；空视图不处理。
 */
object ViewVisibility {
    @JvmStatic
    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun gone(view: View?) {
        view?.visibility = View.GONE
    }
}
