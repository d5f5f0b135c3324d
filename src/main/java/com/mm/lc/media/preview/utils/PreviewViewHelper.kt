/*
 * Two helpers for grid cells: applyToView runs a block over a cell and every view beneath it, and
 * bindOperaItem stores a cell's feature in its tag.
 */
package com.mm.lc.media.preview.utils

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes

/**
 * 直播预览功能宫格单元格的公共处理：状态（可用、选中）要同时落到单元格和它里面的图标、文字上，
 * 单元格记下它代表的功能项。
 */
object PreviewViewHelper {

    /** 对功能元素 [elementId] 的单元格及其全部子控件执行 [block]；[view] 不是该元素时在它里面查找。 */
    fun applyToView(view: View, @IdRes elementId: Int, block: (View) -> Unit) {
        // If neither the view nor its descendants have the id, nothing runs.
        val element = if (view.id == elementId) view else view.findViewById(elementId) ?: return
        applyToTree(element, block)
    }

    private fun applyToTree(view: View, block: (View) -> Unit) {
        // Parent first, then children depth-first.
        block(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyToTree(view.getChildAt(i), block)
            }
        }
    }

    /** 单元格记下它的功能项，并以功能名作为描述。 */
    fun bindOperaItem(view: View, opera: FreatureDragHelper.OperaItem) {
        view.tag = opera
        view.contentDescription = view.resources.getString(opera.titleResId)
    }
}
