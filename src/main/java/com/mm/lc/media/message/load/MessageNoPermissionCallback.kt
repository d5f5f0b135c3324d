package com.mm.lc.media.message.load

import com.kingja.loadsir.callback.Callback
import com.mm.lc.media.message.R

/**
 * The message list's state for a channel whose alarm messages the user may not see.
 */
class MessageNoPermissionCallback : Callback() {

    override fun onCreateView(): Int = R.layout.message_list_no_permission_callback
}
