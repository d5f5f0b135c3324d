/*
 * Hands every received message straight to action, with no filtering.
 */
package com.mm.android.devicemodule.devicemanager.init

import android.os.Message
import handler.ReportingHandler

class MessageHandler(private val action: (Message) -> Unit): ReportingHandler() {
    override fun onMessage(msg: Message) {
        action(msg)
    }
}
