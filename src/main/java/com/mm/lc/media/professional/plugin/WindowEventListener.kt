/*
 * When a switch lands on the selected window, reads that window's channel and sets the preview
 * controls' enabled states. The states come from the channel's camera-closed and offline flags and
 * its talk and white-light support. A switch to any other window is ignored.
 */
package com.mm.lc.media.professional.plugin

import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.professional.plugin.controller.LivePlayController

class WindowEventListener(private val plugin: LivePreviewPlugin) : LivePlayController.WindowSwitchListener {
    override fun onWindowSwitched(winID: Int) {
        if (winID == plugin.getLivePlayer().getWindowManager().getSelectedWinID()) {
            val channel = plugin.getChannelController().getMediaChannel(winID)
            LivePreviewPlugin.getMainTalkControl(plugin)
                ?.setTalkButtonEnabled((plugin.isTwoPtzUnsupported(channel) || MediaPlayFuncSupportUtils.supportTalk(channel)) && channel?.isCloseCamera != true)
            LivePreviewPlugin.getSirenPanel(plugin)?.k((channel?.isCloseCamera != true) && (channel?.isChannelOffline != true) && plugin.isTwoPtzUnsupported(channel))
            LivePreviewPlugin.getWhiteLightController(plugin)?.z((channel?.isCloseCamera != true) && (channel?.isChannelOffline != true) && MediaPlayFuncSupportUtils.supportWhiteLight(channel))
            // Unlike the talk button, this also needs the channel to be online and requires
            // supportTalk itself. For example, an offline talk-capable channel gives false here.
            LivePreviewPlugin.setEnableState(plugin, (!((channel?.isCloseCamera == true) || (channel?.isChannelOffline == true)) && MediaPlayFuncSupportUtils.supportTalk(channel)))

        }
    }

}
