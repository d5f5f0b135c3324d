package com.mm.lc.media.professional.ui.load

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kingja.loadsir.callback.Callback
import com.mm.lc.media.professional.R

/**
 * The professional player's message list states, shown in the list's place: loading, empty,
 * failed, no permission, and a recorder not yet bound. The landscape list (isLand) shows them on a
 * dark background, so their text is light there. Each state's layout holds a picture slot and a
 * text the list may set (tv_no_msg_tip, iv_error_tip, error_tip_iv); the text starts as the
 * state's own.
 */
abstract class ProfessionalMessageStateCallback(private val textRes: Int, private val isLand: Boolean) : Callback() {

    override fun onCreateView(): Int = R.layout.professional_message_land_state_callback

    override fun onViewCreate(context: Context, view: View) {
        view.findViewById<TextView>(R.id.tv_no_msg_tip)?.apply {
            setText(textRes)
            setTextColor(context.resources.getColor(if (isLand) R.color.message_state_text_land else R.color.message_state_text))
        }
    }
}

class ProfessionalMessageLoadingCallback(isLand: Boolean = false) :
    ProfessionalMessageStateCallback(R.string.message_list_loading, isLand)

class ProfessionalMessageLandEmptyCallback : ProfessionalMessageStateCallback(R.string.live_no_message_title, true)

class ProfessionalMessageErrorCallback : ProfessionalMessageStateCallback(R.string.message_list_load_failed, true)

class ProfessionalMessageNoPermissionCallback :
    ProfessionalMessageStateCallback(R.string.message_list_no_permission, true)

class ProfessionalMessageNoNvrBindCallback(isLand: Boolean = false) :
    ProfessionalMessageStateCallback(R.string.message_list_no_nvr_bind, isLand)
