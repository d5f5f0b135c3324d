package dialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.BottomCommonDialog
import widget.DialogImage
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.btl.image.impl.util.ImageConfig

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
    /** Makes a line under the text from the dialog when it is shown (its links can be tapped). */
    fun setTipsProvider(provider: (BottomCommonDialog) -> CharSequence) = apply { this.tipsProvider = provider }
    /** Whether a close mark shows at the top that dismisses the dialog. */
    fun setShowClose(showClose: Boolean) = apply { this.showClose = showClose }
    /** The first and second buttons, before those added with addButton. */
    fun setFirstButton(button: DialogButtons.DialogButton) = apply { this.firstButton = button }
    fun setSecondButton(button: DialogButtons.DialogButton) = apply { this.secondButton = button }
    private var tipsProvider: ((BottomCommonDialog) -> CharSequence)? = null
    private var showClose = false
    private var firstButton: DialogButtons.DialogButton? = null
    private var secondButton: DialogButtons.DialogButton? = null

    var buttons: List<DialogButtons.DialogButton> = emptyList()
        private set

    /** One image, by its address ("drawable://<id>" for a drawable of the app); shown as the dialog's only image. */
    fun setImageUrl(url: String?) = apply { this.images = listOf(DialogImage(url, images.firstOrNull()?.config)); this.showImage = true }
    fun setImageConfig(config: ImageConfig?) = apply { this.images = listOf(DialogImage(images.firstOrNull()?.url, config)) }
    fun addButton(button: DialogButtons.DialogButton) = apply { this.buttons = buttons + button }

    /** Whether a tap outside closes the dialog. */
    var canceledOnTouchOutside = true
        private set
    private var buttonInfos: List<CommonDialogBtnInfo> = emptyList()

    fun setMessage(message: CharSequence?) = setContent(message)
    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }
    /** How the text lines up (a Gravity value); centred without one. */
    fun setGravity(gravity: Int) = apply { this.gravity = gravity }
    private var gravity: Int? = null
    /** The buttons as given (after those added with addButton). */
    fun setButtons(buttons: List<CommonDialogBtnInfo>) = apply { this.buttonInfos = buttons }

    fun show(activity: FragmentActivity): BottomCommonDialog {
        val dialog = BottomCommonDialog()
        dialog.title = title
        dialog.message = contentProvider?.invoke(dialog) ?: content
        dialog.images = if (showImage) images else emptyList()
        dialog.isCancelable = cancelable
        dialog.tips = tipsProvider?.invoke(dialog)
        dialog.showClose = showClose
        dialog.buttons = (listOfNotNull(firstButton, secondButton) + buttons).map { button -> CommonDialogBtnInfo(button.text, clickListener = { button.action(dialog) }) } + buttonInfos
        dialog.canceledOnTouchOutside = canceledOnTouchOutside
        dialog.messageGravity = gravity
        dialog.show(activity.supportFragmentManager, "BottomCommonDialog")
        return dialog
    }
}
