/*
 * Applies the same filter as ConditionalMessageHandler: action runs only for non-null messages
 * whose what equals 1.
 */
package com.mm.android.devicemodule.devicemanager.init

import android.os.Message
import handler.ReportingHandler

class ConditionalMessageListener(private val action: (Message?) -> Unit): ReportingHandler() {
    override fun onMessage(msg: Message?) {
        if (msg != null && msg.what == 1) {
            action(msg)
        }
    }
}
