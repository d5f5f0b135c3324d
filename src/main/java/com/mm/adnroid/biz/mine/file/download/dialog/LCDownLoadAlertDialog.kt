/*
 * Builds an AlertDialog from resource ids that the Builder writes straight into a single dialog
 * instance. A zero id leaves that title, message or button out. A checkbox is created on each
 * onCreateDialog but is added only when checkBoxVisible is set. Both button callbacks report false
 * for it while it is hidden. The fields are not kept in arguments, so they hold only for this
 * instance.
 */
package com.mm.adnroid.biz.mine.file.download.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * 下载管理页的确认弹窗：标题、内容、可选的勾选项（如“同时删除已下载文件”）和两个按钮；
 * 按钮回调带上勾选项当前是否勾选。由 Builder 构建。
 */
class LCDownLoadAlertDialog : DialogFragment() {

    fun interface OnClickListener {
        fun onClick(dialog: LCDownLoadAlertDialog, which: Int, isCheckboxChecked: Boolean)
    }

    private var titleRes = 0
    private var messageRes = 0
    private var positiveRes = 0
    private var negativeRes = 0
    private var positiveListener: OnClickListener? = null
    private var negativeListener: OnClickListener? = null
    private var checkBoxTextRes = 0
    private var checkBoxVisible = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val checkBox = CheckBox(context)
        // Zero means no label is set on the checkbox.
        if (checkBoxTextRes != 0) checkBox.setText(checkBoxTextRes)
        val builder = AlertDialog.Builder(context)
        if (titleRes != 0) builder.setTitle(titleRes)
        if (messageRes != 0) builder.setMessage(messageRes)
        // When the checkbox is hidden the dialog has no custom view, and its state is never read
        // as true.
        if (checkBoxVisible) builder.setView(checkBox)
        if (positiveRes != 0) {
            // which is the standard DialogInterface button id, passed through to the listener
            // unchanged.
            builder.setPositiveButton(positiveRes) { _, which ->
                positiveListener?.onClick(this, which, checkBoxVisible && checkBox.isChecked)
            }
        }
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes) { _, which ->
                negativeListener?.onClick(this, which, checkBoxVisible && checkBox.isChecked)
            }
        }
        return builder.create()
    }

    class Builder(private val activity: Activity?) {
        /**
         * Every setter writes into this one instance, so setter calls made after build still
         * change the dialog that build returned.
         */
        private val dialog = LCDownLoadAlertDialog()

        fun title(resId: Int) = apply { dialog.titleRes = resId }

        fun message(resId: Int) = apply { dialog.messageRes = resId }

        fun positiveButton(resId: Int, listener: OnClickListener?) = apply {
            dialog.positiveRes = resId
            dialog.positiveListener = listener
        }

        fun negativeButton(resId: Int, listener: OnClickListener?) = apply {
            dialog.negativeRes = resId
            dialog.negativeListener = listener
        }

        fun checkBoxText(resId: Int) = apply { dialog.checkBoxTextRes = resId }

        fun checkBoxVisible(visible: Boolean) = apply { dialog.checkBoxVisible = visible }

        /**
         * Returns the same instance on every call, with no copy made.
         */
        fun build(): LCDownLoadAlertDialog = dialog
    }
}
