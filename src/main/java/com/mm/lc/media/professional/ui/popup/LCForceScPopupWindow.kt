/*
 * Shows a one-button alert about the device forcing use of a safety code; the button only closes
 * it. needShow is a flag that the owner sets and reads to decide when to show the alert, and the
 * dialog itself does not read it.
 */
package com.mm.lc.media.professional.ui.popup

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mm.lc.media.professional.R

/**
 * 设备强制使用安全码（SC）时的提示框。needShow 标记待显示，页面布局完成时弹出一次后清掉。
 */
class LCForceScPopupWindow : DialogFragment() {
    private var needShow = false

    fun isNeedShow(): Boolean = needShow

    fun setNeedShow(needShow: Boolean) {
        this.needShow = needShow
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.professional_force_sc_tip)
            .setPositiveButton(R.string.professional_force_sc_confirm, null)
            .create()
    }
}
