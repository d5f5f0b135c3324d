package services

import sdk.InitCallback
import sdk.SdkInit

/** Where the app's services layer is told, through its callback, when the SDK is up. */
object ServiceRegistry {
    @JvmStatic
    fun register(callback: InitCallback) {
        SdkInit.setCallback("services", callback)
    }
}
