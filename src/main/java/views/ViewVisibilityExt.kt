/*
 * Kotlin extension functions on View that set or read its visibility and set its margins in
 * pixels.
 */
package views

import android.view.View
import android.view.ViewGroup

/** 隐藏并不占位 */
fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** 条件成立时显示，否则隐藏并不占位 */
fun View.visibleIf(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}

/**
 * 设置四边外边距（px）；布局参数不带外边距时不变
 */
fun View.setMargin(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    // Assigning the params back requests a new layout so the new margins are applied.
    layoutParams = params
}

/** 隐藏但占位 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * INVISIBLE and GONE both give false.
 */
fun View.isVisible(): Boolean = visibility == View.VISIBLE
