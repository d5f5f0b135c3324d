package modules

import sdk.InitCallback
import sdk.SdkInit

/** Where the app's modules layer is told, through its callback, when the SDK is up. */
object ModuleRegistry {
    @JvmStatic
    fun register(callback: InitCallback) {
        SdkInit.setCallback("modules", callback)
    }
}
