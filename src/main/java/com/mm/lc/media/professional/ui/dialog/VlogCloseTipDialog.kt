/*
 * Asks the user to confirm turning vlog mode off. Cancel only dismisses, while close dismisses and
 * then calls the OnCloseListener with the dialog; without a listener, close just dismisses. A
 * Builder holds the listener and a cancelable flag, which defaults to true, and applies both to a
 * new dialog in build().
 */
package com.mm.lc.media.professional.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lc.base.BaseDialogFragment
import com.mm.lc.media.professional.R

/**
 * 关闭 vlog 模式前的确认框，确认关闭后回调 OnCloseListener
 */
class VlogCloseTipDialog : BaseDialogFragment() {
    private var closeListener: OnCloseListener? = null

    interface OnCloseListener {
        fun onClose(dialog: VlogCloseTipDialog)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.biz_professional_dialog_vlog_close_tip
    }

    override fun beforeViewBind(rootView: View) {
        super.beforeViewBind(rootView)
        rootView.findViewById<View>(R.id.tv_vlog_cancel).setOnClickListener { dismissAllowingStateLoss() }
        rootView.findViewById<View>(R.id.tv_vlog_close).setOnClickListener {
            dismissAllowingStateLoss()
            closeListener?.onClose(this)
        }
    }

    class Builder(private val activity: FragmentActivity) {
        private var listener: OnCloseListener? = null
        private var cancelable = true

        fun setOnCloseListener(listener: OnCloseListener): Builder {
            this.listener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun build(): VlogCloseTipDialog {
            return VlogCloseTipDialog().also {
                it.closeListener = listener
                // The flag is set on the fragment before it is shown; false stops the back key and
                // outside taps from dismissing the dialog.
                it.isCancelable = cancelable
            }
        }
    }
}
