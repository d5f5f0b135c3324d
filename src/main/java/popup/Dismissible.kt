package popup

/**
 * A shown popup or dialog that its caller can close; popups close by dismiss, dialogs by
 * dismissDialog or close, which dismiss by default.
 */
interface Dismissible {
    fun dismiss()

    fun dismissDialog() = dismiss()

    fun close() = dismiss()
}
