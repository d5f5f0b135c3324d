/*
 * Registers with React Native one native module, a new LCMediaMessageBusinessManagerModule for
 * each React context, and no view managers.
 */
package app.media.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.mm.lc.media.base.message.protocol.LCMediaMessageBusinessManagerModule

class MediaReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = mutableListOf<NativeModule>()
        modules.add(LCMediaMessageBusinessManagerModule(reactContext))
        return modules
    }

    /**
     * The list is empty, so this package adds no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> = mutableListOf()
}
