package dialog

/**
 * What a bottom dialog shows: its title and whether Back cancels it. Setters return the builder
 * for chaining.
 */
class BottomCommonDialogBuilder {
    var title: CharSequence? = null
        private set
    var cancelable = true
        private set

    fun setTitle(title: CharSequence?) = apply { this.title = title }
    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
}
