/*
 * Collects a middle common dialog's settings through chainable setters, many of which are aliases
 * of one another. build copies them onto a new MiddleCommonDialog, and show builds it and shows it
 * under the tag "MiddleCommonDialog". Each setter replaces the earlier value, so the last call
 * wins. Message dialog buttons are turned into common button infos whose tap calls the button with
 * a result that can dismiss the dialog.
 */
package dialog

import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseMessageDialog
import dialoginput.InputDialogParams
import uicontract.DialogResult
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo

/**
 * What a common dialog shows: title, message, buttons, an optional tick box, and whether Back
 * cancels it. Setters return the builder for chaining.
 */
open class CommonDialogBuilder {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var checkText: CharSequence? = null
    /**
     * Back cancels the dialog unless this is set to false; it is copied to isCancelable.
     */
    private var cancelable = true
    private var showIcon = false
    private var buttons: List<CommonDialogBtnInfo> = emptyList()
    /**
     * When null, there is no text field, and the dialog's input fields are left unset.
     */
    private var input: InputDialogParams? = null

    fun setTitle(title: CharSequence?) = apply { this.title = title }
    fun title(title: CharSequence?) = setTitle(title)
    fun setMessage(message: CharSequence?) = apply { this.message = message }
    fun message(message: CharSequence?) = setMessage(message)
    fun content(message: CharSequence?) = setMessage(message)
    /**
     * The lambda runs at once, not when the dialog is shown.
     */
    fun content(message: () -> CharSequence?) = setMessage(message())
    fun titleText(title: CharSequence?) = setTitle(title)
    fun contentText(message: CharSequence?) = setMessage(message)
    fun setContent(message: CharSequence?) = setMessage(message)
    fun setCheckText(text: CharSequence?) = apply { this.checkText = text }
    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
    fun cancelable(cancelable: Boolean) = setCancelable(cancelable)
    fun showIcon(show: Boolean) = apply { this.showIcon = show }
    /** A text field under the message. */
    fun setInput(input: InputDialogParams?) = apply { this.input = input }
    /**
     * Replaces earlier buttons; no setter adds to the list.
     */
    fun setButtons(buttons: List<CommonDialogBtnInfo>) = apply { this.buttons = buttons }
    fun buttons(buttons: List<CommonDialogBtnInfo>) = setButtons(buttons)
    fun buttons(vararg buttons: CommonDialogBtnInfo) = setButtons(buttons.toList())
    /**
     * The vararg and Array overloads have the same JVM signature, so these names keep them apart
     * for Java callers.
     */
    @JvmName("setButtonsOf")
    fun setButtons(vararg buttons: CommonDialogBtnInfo) = setButtons(buttons.toList())
    @JvmName("buttonsOf")
    fun buttons(buttons: Array<CommonDialogBtnInfo>) = setButtons(buttons.toList())
    @JvmName("setButtonsArray")
    fun setButtons(buttons: Array<CommonDialogBtnInfo>) = setButtons(buttons.toList())

    /** Buttons of the message dialog: each tap asks the button, then the dialog closes. */
    fun setButtons(buttons: Array<BaseMessageDialog.DialogButton>) = buttons(buttons)

    @JvmName("setDialogButtonsOf")
    fun setButtons(vararg buttons: BaseMessageDialog.DialogButton) = buttons(arrayOf(*buttons))

    /**
     * canClick receives a DialogResult that dismisses the dialog, so whether and when the dialog
     * closes depends on the button.
     */
    fun buttons(buttons: Array<BaseMessageDialog.DialogButton>) = setButtons(buttons.map { button ->
        CommonDialogBtnInfo.create(button.text) { dialog -> button.canClick(DialogResult { dialog.dismiss() }) }
    })

    fun build(): MiddleCommonDialog {
        val dialog = MiddleCommonDialog()
        dialog.title = title
        dialog.message = message
        dialog.checkText = checkText
        dialog.buttons = buttons
        dialog.isCancelable = cancelable
        dialog.showIcon = showIcon
        input?.let {
            // A null hint becomes the empty string; the text, filters and listener are passed on
            // unchanged.
            dialog.inputHint = it.hint ?: ""
            dialog.inputDefault = it.text
            dialog.inputFilters = it.filters
            dialog.onInputBind = it.listener
        }
        return dialog
    }

    /**
     * Each call builds a new dialog, so one builder can show several dialogs.
     */
    fun show(activity: FragmentActivity): MiddleCommonDialog {
        val dialog = build()
        dialog.show(activity.supportFragmentManager, "MiddleCommonDialog")
        return dialog
    }

    companion object {
        /** Builds a dialog with the block and shows it on the activity. */
        fun show(activity: FragmentActivity, block: (CommonDialogBuilder) -> Unit): MiddleCommonDialog =
            CommonDialogBuilder().also(block).show(activity)
    }
}
