/*
 * A confirm/cancel dialog that cannot be dismissed by back or outside taps. bindView wires cancel
 * to close the dialog, and confirm to call the registered ConfirmListener and then close. onCreate
 * turns off cancelling, and onActivityCreated sizes the window once the dialog exists. Call
 * setOnResultListener before the dialog is confirmed; otherwise confirm only closes it.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lc.base.BaseDialogFragment
import com.mm.android.devicemodule.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AlarmLargeImgAuthDialog : BaseDialogFragment() {

    interface ConfirmListener {
        fun onConfirm()
    }

    private var tipsView: TextView? = null

    /**
     * Stays null until setOnResultListener is called; in that case confirm just dismisses.
     */
    private var resultListener: ConfirmListener? = null

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        tipsView = rootView?.findViewById(R.id.tv_alarm_img_auth_tips)
        rootView?.findViewById<View>(R.id.btn_alarm_img_auth_cancel)?.setOnClickListener {
            // dismissAllowingStateLoss does not throw if the host has already saved its state,
            // where plain dismiss would.
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        rootView?.findViewById<View>(R.id.btn_alarm_img_auth_confirm)?.setOnClickListener {
            // The listener runs before the dismiss call, so its work starts while the dialog is
            // still attached.
            resultListener?.onConfirm()
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.dialog_alarm_large_img_auth
    }

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window setup runs here rather than in bindView because it needs the dialog and its
        // window. If dialog is null, the default window size is kept.
        applyDialogWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isCancelable false, the two buttons are the only way to close the dialog.
        isCancelable = false
    }

    private fun applyDialogWindow() {
        dialog?.let {
            it.window?.apply {
                setGravity(Gravity.CENTER)
                // Fills the screen width while the height wraps the content.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    fun setOnResultListener(listener:ConfirmListener){
         resultListener = listener
    }
}
