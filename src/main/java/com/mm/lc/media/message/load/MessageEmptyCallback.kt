package com.mm.lc.media.message.load

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kingja.loadsir.callback.Callback
import com.mm.lc.media.message.R

/**
 * The message list's empty state; its error-reason icon (iv_error_reason_tv) leads to the channel page. The landscape list shows it on a dark background, so its text is light there.
 */
class MessageEmptyCallback(private val isLand: Boolean = false) : Callback() {

    override fun onCreateView(): Int = R.layout.message_empty_callback

    override fun onViewCreate(context: Context, view: View) {
        if (isLand) {
            view.findViewById<TextView>(R.id.tv_message_state)?.setTextColor(context.resources.getColor(R.color.message_state_text_land))
        }
    }
}
