package live

import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import commondialog.dialogButton
import commondialog.showCommonDialog

/**
 * 预览页的提示弹窗：标题、内容和一个按钮，点击按钮后回调并关闭
 */
object DialogHelper {
    fun showNoticeDialog(
        activity: FragmentActivity,
        title: String?,
        content: CharSequence?,
        buttonResId: Int,
        onConfirm: () -> Unit
    ) {
        showCommonDialog(activity) {
            setTitle(title)
            setMessage(content)
            setButtons(listOf(dialogButton(AppContextHolder.getString(buttonResId)) { onConfirm() }))
        }
    }
}
