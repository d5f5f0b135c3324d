package provider

import app.callapi.MediaCallApi
import app.host.UserSession
import router.Router

/** The app's services that the live pages ask: the signed-in user and whether a call is on. */
class AppServiceProvider private constructor() {

    fun userId(): Long = UserSession.getInstance().userId

    /** Whether a call (of the given kind) is on; null when the call module is not in the app. */
    fun isInCall(type: Int): Boolean? =
        (Router.getInstance().build("/CallApi/provider/CallProviderPath").navigation() as? MediaCallApi)?.isInCall()

    companion object {
        private val instance = AppServiceProvider()

        @JvmStatic
        fun get(): AppServiceProvider = instance
    }
}
