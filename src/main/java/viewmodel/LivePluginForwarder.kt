/*
 * Adapts network play callbacks to the preview list presenter. Each of the five overrides passes
 * its arguments straight to one presenter method, so the did, cid and pid values and the status
 * reach the presenter unchanged.
 */
package viewmodel

import com.mm.lc.baseplaymodule.subscribe.PlayNetworkCallback
import media.preview.list.PreviewListPresenter

class LivePluginForwarder(
    private val livePlugin: PreviewListPresenter,
) : PlayNetworkCallback() {
    override fun onZoomFocus(zoomFocus: Float, did: String, cid: Int, pid: String) {
        livePlugin.onZoomFocusChanged(zoomFocus, did, cid, pid)
    }

    override fun onTalkStatus(did: String, cid: Int, pid: String, status: Boolean) {
        livePlugin.setTalkEnabled(did, cid, pid, status)
    }

    override fun onSirenStatus(did: String, cid: Int, pid: String, status: Boolean) {
        livePlugin.updateSirenForDevice(did, cid, pid, status)
    }

    override fun onWhiteLightStatus(did: String, cid: Int, pid: String, status: Boolean) {
        livePlugin.updateWhiteLightForDevice(did, cid, pid, status)
    }

    /**
     * Channel talk status goes to setChannelTalkEnabled, a different presenter method from the one
     * onTalkStatus uses.
     */
    override fun onChannelTalkStatus(did: String, cid: Int, pid: String, status: Boolean) {
            livePlugin.setChannelTalkEnabled(did, cid, pid, status)
    }
}
