package dialogoption

import android.view.View

/**
 * 对话框里的勾选项：初始是否勾选、文字，以及点文字旁说明时做什么。
 */
class CheckBoxOption(
    val checked: Boolean,
    val text: CharSequence?,
    val onClick: ((View) -> Unit)? = null
)
