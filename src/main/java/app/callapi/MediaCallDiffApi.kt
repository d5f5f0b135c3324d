/*
 * Declares a contract for call ids, call data, event handling and timing values, with the
 * implementation resolved through the router by path.
 */
package app.callapi

import android.content.Context
import event.BaseEvent
import app.base.BaseApi
import router.Router

interface MediaCallDiffApi : BaseApi {
    fun getDeviceCallId(did: String?, cid: String?, pid: String?): String
    fun getLastUpdateTime(): Long
    fun getCallData(): String
    fun handleEvent(event: BaseEvent?)
    fun getCallerId(): String
    fun getControlsHideDelay(): Long

    companion object {
        fun getMediaCallDiff() = Router.getInstance().build("/CallDiffApi/provider/CallDiffProviderPath").navigation() as MediaCallDiffApi

        fun getInstance() = getMediaCallDiff()
    }
    /**
     * The default init is empty, so implementations don't need to override it.
     */
    override fun init(context: Context?) {
    }
}
