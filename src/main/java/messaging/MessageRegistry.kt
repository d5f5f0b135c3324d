package messaging

import sdk.InitCallback
import sdk.SdkInit

/** Where the app's messages layer is told, through its callback, when the SDK is up. */
object MessageRegistry {
    @JvmStatic
    fun register(callback: InitCallback) {
        SdkInit.setCallback("messages", callback)
    }
}
