package dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseMessageDialog
import com.lc.base.view.dialog.MiddleCommonDialog
import alert.AlertDialogs
import android.text.InputFilter
import android.view.WindowManager
import com.lc.btl.image.impl.util.ImageConfig
import commondialog.dialogButton
import dialoginput.InputDialogParams
import dialogoption.CheckBoxOption
import functions.Consumer
import uicontract.DialogResult

/**
 * Shows the common dialog from Java: the setup gets the builder and ends with return null.
 */
object DialogHelper {
    @JvmStatic
    fun show(activity: Activity?, setup: (CommonDialogBuilder) -> Unit): MiddleCommonDialog? {
        if (activity !is FragmentActivity || activity.isFinishing) return null
        return CommonDialogBuilder().also(setup).show(activity)
    }

    /** The common dialog that the setup builds on its builder, over the activity (Java callers get the builder and end with return null). */
    @JvmStatic
    fun showCommonDialog(activity: Activity?, setup: CommonDialogBuilder.() -> Unit): MiddleCommonDialog? =
        show(activity) { it.setup() }

    /** The common dialog built with the block, over the activity (Kotlin callers). */
    @JvmSynthetic
    fun showDialog(activity: Activity?, block: CommonDialogBuilder.() -> Unit): MiddleCommonDialog? =
        show(activity) { it.block() }

    /** The same for Java callers: the setup gets the builder and returns null. */
    @JvmStatic
    fun showDialog(activity: Activity?, setup: Consumer<DialogBuilder, Unit>): MiddleCommonDialog? {
        if (activity !is FragmentActivity || activity.isFinishing) return null
        return DialogBuilder().also { setup(it) }.show(activity)
    }

    /** A message-dialog button whose tap hands the dialog's result to the listener. */
    @JvmStatic
    fun createButton(text: String, listener: ((DialogResult) -> Unit)?): BaseMessageDialog.DialogButton =
        AlertDialogs.createButton(text, listener)

    /** A button with the text whose tap runs onClick; the dialog then closes. */
    @JvmStatic
    fun button(text: String, onClick: (BaseMessageDialog.DialogButton) -> Unit): BaseMessageDialog.DialogButton =
        object : BaseMessageDialog.TextButton(text) {
            override fun canClick(dialogResult: uicontract.DialogResult?): Boolean {
                onClick(this)
                return true
            }
        }

    /** A centred question with a cancel and a confirm button (string ids), each running its action as the dialog closes. */
    @JvmStatic
    fun showConfirm(activity: Activity?, message: String?, confirmRes: Int, cancelRes: Int,
                    onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?): BaseMessageDialog? {
        if (activity == null) return null
        return showMessageDialog(activity, null, message, android.view.Gravity.CENTER, arrayOf(
            button(activity.getString(cancelRes)) { onCancel?.invoke() },
            button(activity.getString(confirmRes)) { onConfirm?.invoke() }))
    }

    /**
     * A notice that only its buttons close: cancel, then confirm (string ids); each hands the dialog to its
     * listener as it closes.
     */
    @JvmStatic
    fun showNoticeDialog(activity: FragmentActivity, content: CharSequence?, yesResId: Int, noResId: Int,
                         confirmListener: (DialogResult) -> Unit, cancelListener: ((DialogResult) -> Unit)?): BaseMessageDialog? =
        showMessageDialog(activity, activity.getString(com.mm.android.ims.R.string.common_notice), content?.toString(),
            android.view.Gravity.CENTER, false, arrayOf(
                closingButton(activity.getString(noResId), cancelListener),
                closingButton(activity.getString(yesResId), confirmListener)))

    private fun closingButton(text: String, listener: ((DialogResult) -> Unit)?): BaseMessageDialog.DialogButton =
        object : BaseMessageDialog.TextButton(text) {
            override fun canClick(dialogResult: DialogResult?): Boolean {
                dialogResult?.let { listener?.invoke(it) }
                return true
            }
        }

    /** A message dialog with the title, message and buttons, placed at the gravity (the bottom, say). */
    @JvmStatic
    fun showMessageDialog(activity: Activity?, title: String?, message: String?, gravity: Int,
                          buttons: Array<BaseMessageDialog.DialogButton>?): BaseMessageDialog? =
        showMessageDialog(activity, title, message, gravity, true, buttons)

    /** The same, with whether Back (or a tap outside) closes it. */
    @JvmStatic
    fun showMessageDialog(activity: Activity?, title: String?, message: String?, gravity: Int, cancelable: Boolean,
                          buttons: Array<BaseMessageDialog.DialogButton>?): BaseMessageDialog? {
        val dialog = AlertDialogs.showDialog(activity) {
            it.setTitle(title).setMessage(message).setButtons(buttons).setCancelable(cancelable); Unit
        }
        dialog?.window?.setGravity(gravity)
        return dialog
    }

    // live preview plugin
    /** A notice with cancel and confirm (string ids) that only its buttons close, as the live page asks before its siren starts. */
    @JvmStatic
    fun showConfirmDialog(activity: FragmentActivity, content: CharSequence?, yesResId: Int, noResId: Int,
                          confirmListener: (DialogResult) -> Unit, cancelListener: ((DialogResult) -> Unit)?): BaseMessageDialog? =
        showNoticeDialog(activity, content, yesResId, noResId, confirmListener, cancelListener)

    /** A titled dialog with one button (a string id); Back closes it too. */
    @JvmStatic
    fun showConfirmDialog(activity: FragmentActivity, title: CharSequence?, content: CharSequence?, yesResId: Int,
                          confirmListener: (DialogResult) -> Unit): BaseMessageDialog? =
        showMessageDialog(activity, title?.toString(), content?.toString(), android.view.Gravity.CENTER, true,
            arrayOf(closingButton(activity.getString(yesResId), confirmListener)))

    /** A titled notice with cancel and confirm (string ids); [cancelable] tells whether Back closes it. */
    @JvmStatic
    fun showNoticeDialog(activity: FragmentActivity, title: CharSequence?, content: CharSequence?, yesResId: Int, noResId: Int,
                         confirmListener: (DialogResult) -> Unit, cancelListener: ((DialogResult) -> Unit)?,
                         cancelable: Boolean): BaseMessageDialog? =
        showMessageDialog(activity, title?.toString(), content?.toString(), android.view.Gravity.CENTER, cancelable, arrayOf(
            closingButton(activity.getString(noResId), cancelListener),
            closingButton(activity.getString(yesResId), confirmListener)))

    // professional panorama panel
    /** A one-button tip (a string id) whose width is the given share of the screen's; Back closes it too. */
    @JvmStatic
    fun showTipDialog(activity: FragmentActivity, content: CharSequence?, yesResId: Int, widthRatio: Float = 1f): BaseMessageDialog? {
        val dialog = showMessageDialog(activity, null, content?.toString(), android.view.Gravity.CENTER, true,
            arrayOf(closingButton(activity.getString(yesResId), null)))
        dialog?.window?.setLayout((activity.resources.displayMetrics.widthPixels * widthRatio).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    /**
     * A titled dialog with a text field (hint and starting text as given, typed text through the filters), an
     * optional tick box, and cancel then confirm (string ids); each button hands the dialog to its listener.
     * The picture at url (loaded with loadConfig) shows above the field.
     */
    @JvmStatic
    fun showInputDialog(activity: FragmentActivity, url: String, loadConfig: ImageConfig?, titleResId: Int, hintResId: Int,
                        defaultContent: String, filters: Array<InputFilter>?, yesResId: Int, noResId: Int,
                        confirmListener: (DialogResult?) -> Unit, cancelListener: ((DialogResult?) -> Unit)?,
                        checkBoxOption: CheckBoxOption?): MiddleCommonDialog {
        val dialog = CommonDialogBuilder()
            .setTitle(activity.getString(titleResId))
            .setCheckText(checkBoxOption?.text)
            .setInput(InputDialogParams(activity.getString(hintResId), defaultContent, filters))
            .setButtons(dialogButton(activity.getString(noResId), cancelListener),
                dialogButton(activity.getString(yesResId), confirmListener))
            .build()
        dialog.imageUrl = url
        dialog.imageConfig = loadConfig
        dialog.checkDefault = checkBoxOption?.checked == true
        dialog.show(activity.supportFragmentManager, "MiddleCommonDialog")
        return dialog
    }
}
