/*
 * Offers the two ways the home cards can show messages, thumbnail or text, through
 * ModeChoiceDialog and passes the picked value to the listener. The current value comes from the
 * arguments written by newInstance; a missing key reads as 0.
 */
package com.mm.android.devicehomemodule.views

import com.lc.lib.entity.HomeMsgMode
import com.mm.android.devicehomemodule.R

/**
 * 首页卡片上消息的显示方式：缩略图或文字。
 */
class HomeMsgModeDialog : ModeChoiceDialog() {

    interface OnModeSelectedListener {
        fun onModeSelected(modeDisplay: Int)
    }

    private var listener: OnModeSelectedListener? = null

    fun setListener(listener: OnModeSelectedListener): HomeMsgModeDialog {
        this.listener = listener
        return this
    }

    override fun options(): List<Pair<Int, Int>> = listOf(
        HomeMsgMode.THUMBNAIL_MODE.getHomeMsgModeType() to R.string.user_settings_customize_homepage_thumbnail,
        HomeMsgMode.CHARACTERS_MODE.getHomeMsgModeType() to R.string.user_settings_customize_homepage_text
    )

    override fun current(): Int = requireArguments().getInt(KEY_MODE)

    /**
     * With no listener the choice is dropped, though the dialog still closes.
     */
    override fun onChosen(value: Int) {
        listener?.onModeSelected(value)
    }

    companion object {
        private const val KEY_MODE = "mode"

        @JvmStatic
        fun newInstance(mode: Int): HomeMsgModeDialog {
            val dialog = HomeMsgModeDialog()
            dialog.arguments = android.os.Bundle().apply { putInt(KEY_MODE, mode) }
            return dialog
        }
    }
}
