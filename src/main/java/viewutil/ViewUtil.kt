/*
 * Static helpers, callable from Java, that give any number of views the same visibility in one
 * call.
 */
package viewutil

import android.view.View

/**
 * 设置控件可见性，空控件忽略
 */
object ViewUtil {
    @JvmStatic
    fun visible(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

    @JvmStatic
    fun invisible(vararg views: View?) = views.forEach { it?.visibility = View.INVISIBLE }

    @JvmStatic
    fun gone(vararg views: View?) = views.forEach { it?.visibility = View.GONE }
}
