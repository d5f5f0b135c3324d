package dialog

import android.app.Activity
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.lc.base.view.dialog.MiddleCommonDialog
import com.lc.base.view.dialog.entity.CommonDialogBtnInfo
import dialogs.PromptDialog

/**
 * The common dialog's builder as the add flow's pages name it (DialogHelper.showDialog from Java).
 * Built on a page, it takes texts by resource id and negative / positive buttons, shows itself on
 * that page and closes as a prompt.
 */
class DialogBuilder() : CommonDialogBuilder(), PromptDialog {
    private var activity: FragmentActivity? = null
    private var negative: CommonDialogBtnInfo? = null
    private var positive: CommonDialogBtnInfo? = null
    private var shown: MiddleCommonDialog? = null

    constructor(activity: FragmentActivity) : this() {
        this.activity = activity
    }

    fun setTitle(@StringRes title: Int) = setTitle(activity!!.getString(title))

    fun setMessage(@StringRes message: Int) = setMessage(activity!!.getString(message))

    fun setNegativeButton(@StringRes text: Int, action: () -> Unit) = apply {
        negative = CommonDialogBtnInfo.create(activity!!.getString(text)) { action() }
    }

    fun setPositiveButton(@StringRes text: Int, action: (DialogBuilder, Int) -> Unit) = apply {
        positive = CommonDialogBtnInfo.create(activity!!.getString(text)) { action(this, 1) }
    }

    fun show(): MiddleCommonDialog {
        setButtons(listOfNotNull(negative, positive))
        return show(activity!!).also { shown = it }
    }

    override fun dismiss() {
        shown?.dismiss()
    }
}

/** The common dialog that the block builds, shown over the page (a page that is not a FragmentActivity shows none). */
fun showCommonDialog(activity: Activity, block: DialogBuilder.() -> Unit): MiddleCommonDialog? =
    (activity as? FragmentActivity)?.let { DialogBuilder(it).apply(block).show(it) }
