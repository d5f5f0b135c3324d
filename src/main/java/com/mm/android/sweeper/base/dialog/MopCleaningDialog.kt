/*
 * Shows a dialog that cannot be cancelled and whose only exit is its confirm button. Tapping the
 * button closes the dialog, opens the main activity on tab 0 and finishes the hosting activity.
 * The layout binding comes from inflateBinding, and initView reads it as vBinding.
 */
package com.mm.android.sweeper.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.provider.ProviderLocator
import com.mm.android.sweeper.base.base.SweeperBaseDialogFragment
import com.mm.android.sweeper.base.databinding.DialogMopCleaningBinding

class MopCleaningDialog : SweeperBaseDialogFragment<DialogMopCleaningBinding>() {

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogMopCleaningBinding {
        return DialogMopCleaningBinding.inflate(inflater, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close it, so the confirm button is the only way
        // out.
        this.setCancelable(false)
    }

    override fun initView() {
        vBinding.btnConfirm.setOnClickListener {
            dismiss()
            ProviderLocator.getAppProvider().openMainActivityForTab(context, 0)
            // The activity is read with ?., so a detached fragment skips finish instead of
            // crashing.
            activity?.finish()
        }
    }

    override fun initData() {
    }
}
