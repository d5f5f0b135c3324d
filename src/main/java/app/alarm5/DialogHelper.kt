/*
 * Builds the app's common dialogs for a FragmentActivity through the showCommonDialog and
 * showMiddleCommonDialog builders: a one-button confirm, an image-plus-text-input dialog, a
 * two-button notice and a dimmed one-button dialog. Button labels come from string resource ids,
 * read through AppContextHolder or the activity. Each button hands its DialogResult to a caller
 * listener through small inline helpers, which skip listeners that are null. In the input dialog,
 * a watcher on the edit text turns the confirm button on or off as the trimmed text becomes
 * non-empty or empty.
 */
package app.alarm5

import android.app.Dialog
import android.text.Editable
import android.text.InputFilter
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import checkbox.CheckboxBean
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.lib.ui.widget.ClearEditText
import com.mm.lc.media.professional.R
import appcontext.AppContextHolder
import uicontract.DialogResult
import dialogbuilder.createDialogButton
import dialogbuilder.showCommonDialog
import dialogbuilder.showMiddleCommonDialog
import dialogentity.DialogImageInfo
import dialogentity.DialogInputInfo

internal object DialogHelper {

    fun showConfirmDialog(
        context: FragmentActivity,
        title: CharSequence?,
        content: CharSequence?,
        yesResId: Int,
        confirmListener: ((DialogResult) -> Unit)?
    ) {
        context.showCommonDialog {
            setCancelable(true)
            // A null title is replaced so the builder always receives a non-null value.
            setTitle(title ?: "")
            setContent(content)
            // This is the only button, and with a null confirmListener a tap calls no listener.
            createDialogButton(AppContextHolder.getString(yesResId)) {
                invokeConfirmListener(confirmListener, it)
            }.let { setButtons(it) }
        }
    }

    /**
     * Callable as a static method from Java. The dialog shows one image, an input with hint,
     * default text and optional filters, and a cancel/confirm pair. It has no close icon and is
     * not dismissed by touching outside.
     */
    @JvmStatic
    fun showInputDialog(
        context: FragmentActivity,
        url: String,
        loadConfig: ImageConfig?,
        titleResId: Int,
        hintResId: Int,
        defaultContent: String,
        filters: Array<InputFilter>?,
        yesResId: Int,
        noResId: Int,
        confirmListener: (DialogResult) -> Unit,
        cancelListener: ((DialogResult) -> Unit)?,
        checkboxBean: CheckboxBean?
    ) {
        context.showMiddleCommonDialog {
            setTitle(context.getString(titleResId))
            checkboxBean?.let { setCheckbox(it) }
            setCancelable(true)
            setShowClose(false)
            setCanceledOnTouchOutside(false)
            setImages(
                listOf(
                    DialogImageInfo(url, loadConfig),
                )
            )
            setInput(
                DialogInputInfo(
                    context.getString(hintResId),
                    defaultContent,
                    filters = filters,
                    onEditTextBind = { dialog, editText ->
                        bindTextChange(dialog, editText)
                    }
                )
            )
            // Button order matters: index 0 is cancel and index 1 is confirm, the index that
            // EditTextWatcher turns on and off.
            setButtons(
                listOf(
                    CommonDialogBtnInfo.create(context.getString(noResId)) {
                        invokeOptionalListener(cancelListener, it)
                    },
                    CommonDialogBtnInfo(
                        context.getString(yesResId),
                        AppContextHolder.getColor(R.color.c107),
                        R.drawable.selector_btn_raised,
                        false,
                        { invokeRequiredListener(confirmListener, it) },
                        textColor = R.color.selector_btn_raised_text,
                    )
                )
            )
        }
    }

    private fun bindTextChange(
        dialog: DialogResult,
        editText: ClearEditText,
    ) {
        // Installs the watcher that keeps the confirm button's enabled state in step with the
        // typed text.
        editText.setTextChangeListener(EditTextWatcher(dialog))
    }

    /**
     * Only afterTextChanged does any work, and the other two callbacks are empty.
     */
    class EditTextWatcher(private val dialogResult: DialogResult) : ClearEditText.TextChangeListener {

        override fun onTextChanged(
            editText: EditText?,
            charSequence: CharSequence?,
            start: Int,
            lengthBefore: Int,
            lengthAfter: Int
        ) {

        }

        override fun beforeTextChanged(
            editText: EditText?,
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        /**
         * Enables button index 1 only when the trimmed text is non-empty, so "  " disables confirm
         * and " a " enables it. It has no effect unless the DialogResult is a MiddleCommonDialog.
         */
        override fun afterTextChanged(editText: EditText?, editable: Editable?) {
            (dialogResult as? MiddleCommonDialog)
                ?.setButtonEnabled(1, "${editText?.text?.trim()}".isNotEmpty())
        }
    }

    /**
     * A notice dialog that cannot be cancelled and carries the common notice title. It returns the
     * Dialog produced by showCommonDialog to the caller.
     */
    fun showNoticeDialog(
        context: FragmentActivity,
        content: CharSequence?,
        mYesResId: Int,
        mNoResId: Int,
        confirmListener: (DialogResult) -> Unit,
        cancelListener: ((DialogResult) -> Unit)?
    ): Dialog {
        return context.showCommonDialog {
            setCancelable(false)
            setTitle(context.getString(R.string.common_notice))
            setContent(content)
            // The cancel button comes first, then confirm. The list is spread into setButtons as
            // varargs.
            setButtons(*listOf(
                createDialogButton(AppContextHolder.getString(mNoResId)) {
                    invokeOptionalListener(cancelListener, it)
                },
                createDialogButton(AppContextHolder.getString(mYesResId)) {
                    invokeRequiredListener(confirmListener, it)
                }
            ).toTypedArray())
        }
    }

    /**
     * A single-button dialog that cannot be cancelled, with background dim set by dimAmount (0.3
     * by default). The listener may be null.
     */
    fun showDimDialog(
        context: FragmentActivity,
        content: String?,
        mYesResId: Int,
        confirmListener: ((DialogResult) -> Unit)? = null,
        dimAmount: Float = 0.3f,
    ) {
        context.showCommonDialog {
            setDimAmount(dimAmount)
            setCancelable(false)
            setContent(content)
            setButtons(*listOf(
                createDialogButton(AppContextHolder.getString(mYesResId)) {
                    invokeOptionalListener(confirmListener, it)
                }
            ).toTypedArray())
        }
    }

    /**
     * invokeOptionalListener and invokeConfirmListener behave the same way: each calls the
     * listener only if it is non-null. invokeRequiredListener calls its non-null listener
     * directly.
     */
    private inline fun invokeOptionalListener(
        listener: ((DialogResult) -> Unit)?,
        it: DialogResult
    ) {
        listener?.invoke(it)
    }

    private inline fun invokeConfirmListener(
        confirmListener: ((DialogResult) -> Unit)?,
        it: DialogResult
    ) {
        confirmListener?.invoke(it)
    }

    private inline fun invokeRequiredListener(
        confirmListener: (DialogResult) -> Unit,
        it: DialogResult
    ) {
        confirmListener(it)
    }
}
