package com.mm.lc.media.base.message.protocol

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/**
 * The media message business native module, registered with React Native by MediaReactPackage.
 */
class LCMediaMessageBusinessManagerModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "LCMediaMessageBusinessManager"
}
