/*
 * Asks the user to confirm turning vlog mode on and offers a "do not remind again" check box.
 * Cancel only dismisses, while confirm dismisses and passes the box's checked state and the dialog
 * to the OnConfirmListener. A Builder holds the listener and a cancelable flag, which defaults to
 * true, and applies both to a new dialog in build().
 */
package com.mm.lc.media.professional.ui.dialog

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseDialogFragment
import com.mm.lc.media.professional.R

/**
 * 开启 vlog 模式前的提示框：可勾选不再提示，确认后回调 OnConfirmListener
 */
class VlogOpenTipDialog : BaseDialogFragment() {
    private var confirmListener: OnConfirmListener? = null

    interface OnConfirmListener {
        fun onConfirm(isCheck: Boolean, dialog: VlogOpenTipDialog)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.biz_professional_dialog_vlog_open_tip
    }

    override fun beforeViewBind(rootView: View) {
        super.beforeViewBind(rootView)
        // The box is read only at the moment confirm is tapped, so the listener gets its state at
        // that time; cancel ignores it.
        val check = rootView.findViewById<CheckBox>(R.id.cb_vlog_not_remind)
        rootView.findViewById<View>(R.id.tv_vlog_cancel).setOnClickListener { dismissAllowingStateLoss() }
        rootView.findViewById<View>(R.id.tv_vlog_confirm).setOnClickListener {
            dismissAllowingStateLoss()
            confirmListener?.onConfirm(check.isChecked, this)
        }
    }

    class Builder(private val activity: FragmentActivity) {
        private var listener: OnConfirmListener? = null
        private var cancelable = true

        fun setOnConfirmListener(listener: OnConfirmListener): Builder {
            this.listener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): VlogOpenTipDialog {
            return VlogOpenTipDialog().also {
                it.confirmListener = listener
                it.isCancelable = cancelable
            }
        }
    }
}
