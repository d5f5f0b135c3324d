package dialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.BottomCommonDialog
import widget.DialogImage

/**
 * What a bottom dialog shows: its title, text, images and whether Back cancels it. Setters return
 * the builder for chaining.
 */
class BottomCommonDialogBuilder {
    var title: CharSequence? = null
        private set
    var cancelable = true
        private set
    var content: CharSequence? = null
        private set
    var images: List<DialogImage> = emptyList()
        private set
    var showImage = false
        private set
    /** Makes the text from the dialog when it is shown; the set content is used without one. */
    var contentProvider: ((BottomCommonDialog) -> CharSequence)? = null
        private set

    fun setTitle(title: CharSequence?) = apply { this.title = title }
    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
    fun setContent(content: CharSequence?) = apply { this.content = content }
    fun setImages(images: List<DialogImage>) = apply { this.images = images }
    fun setShowImage(showImage: Boolean) = apply { this.showImage = showImage }
    fun setContentProvider(provider: (BottomCommonDialog) -> CharSequence) = apply { this.contentProvider = provider }

    fun show(activity: FragmentActivity): BottomCommonDialog {
        val dialog = BottomCommonDialog()
        dialog.title = title
        dialog.message = contentProvider?.invoke(dialog) ?: content
        dialog.images = if (showImage) images else emptyList()
        dialog.isCancelable = cancelable
        dialog.show(activity.supportFragmentManager, "BottomCommonDialog")
        return dialog
    }
}
