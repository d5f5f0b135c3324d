/*
 * Answers bubble callbacks for the live play fragment: hiding goes through the play helper, and
 * sharing uses the current channel's device.
 */
package com.mm.lc.media.preview.fragment

import app.host.AccountChecker
import com.mm.lc.baseplaymodule.servicebubble.display.BubbleDisplay
import app.ext.safeInt as intOrDefault
import app.ext.safeString as stringOrDefault

class ServiceBubbleListener(val fragment: LCSTDLivePlayFragment): BubbleDisplay.BubbleDisplayListener {

    override fun hideBubble() {
        fragment.getPlayHelper().setBubbleVisible(false)
    }

    /**
     * 推荐好友
     */
    override fun shareCurrentDevice() {
        val account = fragment.playController.channelAt()
        // channelAt() may return null, so the ids use safe calls; productId is passed without the
        // safeString default.
        AccountChecker.getInstance().shareDevice(account?.deviceId.stringOrDefault(), account?.channelId.intOrDefault().toString(), account?.productId)
    }

}
