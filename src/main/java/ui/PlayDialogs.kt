package ui

import android.view.View

/**
 * 首页卡片上动态加入的视图的标识：快捷入口的 viewId 记在视图的 tag 上。
 */
object PlayDialogs {

    @JvmStatic
    fun setViewId(view: View, viewId: String?) {
        view.tag = viewId
    }
}
