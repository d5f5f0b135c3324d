/*
 * Declares a contract for starting calls, tracking call state and handling call bundles, with the
 * implementation looked up through the router by path.
 */
package app.callapi

import android.os.Bundle
import app.base.BaseApi
import router.Router

interface MediaCallApi : BaseApi {
    fun handleCallParams(bundle: Bundle)
    fun setCallState(channelUuid: String?, isCall: Boolean)
    fun isInCall(): Boolean
    fun startCall(channelUuid: String?, isCall: Boolean, autoAnswer: Boolean)

    companion object {
        // Each call resolves the provider through the router and casts it. The get and getInstance
        // functions are aliases of this lookup.
        fun getMediaCall() = Router.getInstance().build("/CallApi/provider/CallProviderPath").navigation() as MediaCallApi

        fun get() = getMediaCall()

        fun getInstance() = getMediaCall()
    }

}
