/*
 * Shows a dialog that cannot be cancelled. Its confirm button dismisses it and finishes the
 * hosting activity, without opening another screen.
 */
package com.mm.android.sweeper.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.mm.android.sweeper.base.base.SweeperBaseDialogFragment
import com.mm.android.sweeper.base.databinding.DialogSwpDustingBinding

class SwpDustingDialog : SweeperBaseDialogFragment<DialogSwpDustingBinding>() {

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogSwpDustingBinding {
        return DialogSwpDustingBinding.inflate(inflater, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelling turned off, the confirm button is the only way to close the dialog.
        this.setCancelable(false)
    }

    override fun initView() {
        vBinding.btnConfirm.setOnClickListener {
            dismiss()
            activity?.finish()
        }
    }




    override fun initData() {
    }
}
