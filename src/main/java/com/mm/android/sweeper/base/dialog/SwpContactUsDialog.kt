/*
 * Shows a contact dialog whose copy button puts a fixed phone number on the clipboard as plain
 * text. It then confirms the copy with a toast.
 */
package com.mm.android.sweeper.base.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.mm.android.sweeper.base.R
import com.mm.android.sweeper.base.base.SweeperBaseDialogFragment
import com.mm.android.sweeper.base.base.showToastRes
import com.mm.android.sweeper.base.databinding.DialogSwpContactUsBinding

class SwpContactUsDialog : SweeperBaseDialogFragment<DialogSwpContactUsBinding>() {


    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogSwpContactUsBinding {
        return DialogSwpContactUsBinding.inflate(inflater, container, false)
    }


    override fun initView() {
        vBinding.btnCopy.setOnClickListener {
            // requireActivity throws if the fragment is detached. The nullable cast lets a missing
            // clipboard service fall through to the check below.
            val cm =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (cm != null) {
                val clipData =
                    ClipData.newPlainText(null, "+31 06 12345678")

                cm.setPrimaryClip(clipData)
                showToastRes(R.string.home_manage_join_home_copy_suc_toast)
            }
        }
    }

    override fun initData() {
    }
}
