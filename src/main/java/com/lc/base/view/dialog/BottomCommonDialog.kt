package com.lc.base.view.dialog

import android.view.Gravity
import android.view.ViewGroup

/**
 * The common dialog docked to the bottom of the screen: the same title, message and buttons as
 * the middle one, across the full width.
 */
class BottomCommonDialog : MiddleCommonDialog() {
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
