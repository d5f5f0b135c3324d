/*
 * Offers the home page's device card layouts as a two-row choice built by ModeChoiceDialog and
 * passes the picked mode to the listener. The current mode and the professional flag both travel
 * in the fragment arguments that newInstance sets. Creating the dialog any other way makes
 * requireArguments throw.
 */
package com.mm.android.devicehomemodule.views

import com.lc.lib.constract.DeviceMode
import com.mm.android.devicehomemodule.R

/**
 * 首页设备卡片的展示方式：标准模式为大卡片或小卡片，专业模式为大卡片或聚合。
 */
class DisplayModeDialog : ModeChoiceDialog() {

    interface OnModeSelectedListener {
        fun onModeSelected(modeDisplay: Int)
    }

    private var listener: OnModeSelectedListener? = null

    fun setListener(listener: OnModeSelectedListener): DisplayModeDialog {
        this.listener = listener
        return this
    }

    override fun options(): List<Pair<Int, Int>> {
        val large = DeviceMode.LARGE_DEVICE.getDeviceModeType() to R.string.device_display_big_view
        // Professional mode pairs the large view with the gathered view, and standard mode pairs
        // it with the small view; for example, newInstance(m, false) shows large and small.
        return if (requireArguments().getBoolean(KEY_PROFESSIONAL)) {
            listOf(large, DeviceMode.GATHER_DEVICE.getDeviceModeType() to R.string.me_settings_customize_homepage_group_mode)
        } else {
            listOf(large, DeviceMode.SMALL_DEVICE.getDeviceModeType() to R.string.device_display_small_view)
        }
    }

    override fun current(): Int = requireArguments().getInt(KEY_MODE)

    /**
     * With no listener the choice is dropped, though the base class has already closed the dialog.
     */
    override fun onChosen(value: Int) {
        listener?.onModeSelected(value)
    }

    companion object {
        private const val KEY_MODE = "mode"
        private const val KEY_PROFESSIONAL = "professional"

        @JvmStatic
        fun newInstance(deviceMode: Int, professionalMode: Boolean): DisplayModeDialog {
            val dialog = DisplayModeDialog()
            dialog.arguments = android.os.Bundle().apply {
                putInt(KEY_MODE, deviceMode)
                putBoolean(KEY_PROFESSIONAL, professionalMode)
            }
            return dialog
        }
    }
}
