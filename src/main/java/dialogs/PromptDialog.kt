package dialogs

/**
 * 可关闭的提示框：DismissDialogAction 等回调只需关闭它。
 */
interface PromptDialog {
    fun dismiss()
}
