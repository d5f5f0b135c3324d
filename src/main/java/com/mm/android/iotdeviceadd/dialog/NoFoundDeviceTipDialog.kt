/*
 * Shows the no-device help layout as a dialog; in code only the confirm view closes it, while back
 * press and outside touch keep the DialogFragment defaults.
 */
package com.mm.android.iotdeviceadd.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mm.android.deviceaddmodule.R

/**
 * 附近找不到设备时的帮助提示，确认关闭
 */
class NoFoundDeviceTipDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_no_found_device_tip, container, false)
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener { dismiss() }
        return view
    }

    companion object {
        /**
         * Sets no arguments, so the system can recreate the fragment with its no-argument
         * constructor.
         */
        @JvmStatic
        fun newInstance(): NoFoundDeviceTipDialog = NoFoundDeviceTipDialog()
    }
}
