/*
 * Adds PlayDialogs as the state listener and PtzLogger as an event listener on the media callback
 * manager, skipping both when the manager is null. doInit always returns true.
 */
package app.init4

import android.app.Application
import app.init4.AppBaseInit
import mediacallback.MediaCallbackHolder

class MediaCallbackInit : AppBaseInit() {
    override fun doInit(application: Application): Boolean {
        MediaCallbackHolder.get().callbackManager?.let { callbackManager ->
            callbackManager.setStateListener(PlayDialogs())
            callbackManager.addEventListener(PtzLogger())
        }
        return true
    }
}
