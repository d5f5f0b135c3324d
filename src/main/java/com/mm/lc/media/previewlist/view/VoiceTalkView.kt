package com.mm.lc.media.previewlist.view

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.mm.lc.media.previewlist.R

/**
 * The preview list's voice-change picker: original (0), uncle (1) and electronic (3). The row of
 * the given voice type shows as selected; a tap on a row goes to onOptionClick, cancel and the
 * empty area only close the picker. It is shown in its own popup window.
 * It wraps a PopupWindow rather than using the preview's VoiceChangeTalkPopup (same layout): that one
 * takes no voice type, lacks setDismissOnTouchOutside, and VoiceTalkPopup's showAtLocation(findViewById(..))
 * call is ambiguous on a PopupWindow (its View and IBinder overloads).
 */
class VoiceTalkView(
    activity: Activity,
    width: Int,
    height: Int,
    voiceType: Int,
    private val onOptionClick: (View) -> Unit
) {
    private val window = PopupWindow(width, height)
    private var dismissOnTouchOutside = false

    var isFocusable: Boolean
        get() = window.isFocusable
        set(value) {
            window.isFocusable = value
        }

    var isOutsideTouchable: Boolean
        get() = window.isOutsideTouchable
        set(value) {
            window.isOutsideTouchable = value
        }

    val isShowing: Boolean
        get() = window.isShowing

    init {
        val root = LayoutInflater.from(activity).inflate(R.layout.biz_media_preview_voice_change_talk_popupwindow, null)
        window.contentView = root
        window.setBackgroundDrawable(ColorDrawable(0))
        val selectedImage = when (voiceType) {
            0 -> R.id.vc_talk_normal
            1 -> R.id.vc_talk_uncle
            3 -> R.id.vc_talk_robot
            else -> View.NO_ID
        }
        if (selectedImage != View.NO_ID) {
            root.findViewById<View>(selectedImage).isSelected = true
        }
        for (id in intArrayOf(R.id.ll_vc_talk_original, R.id.ll_vc_talk_uncle, R.id.ll_vc_talk_electronic)) {
            root.findViewById<View>(id).setOnClickListener { onOptionClick(it) }
        }
        root.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        root.findViewById<View>(R.id.emptyview).setOnClickListener {
            if (dismissOnTouchOutside) dismiss()
        }
    }

    fun setDismissOnTouchOutside(dismiss: Boolean) {
        dismissOnTouchOutside = dismiss
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        window.showAtLocation(parent, gravity, x, y)
    }

    fun dismiss() {
        window.dismiss()
    }
}
