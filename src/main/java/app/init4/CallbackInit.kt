/*
 * Installs an animation-end listener that does nothing into LoaderHolder. doInit always returns
 * true, and canAsync returns false.
 */
package app.init4

import android.app.Application
import loader.AnimatorEndListener
import loader.LoaderHolder
import app.init4.AppBaseInit

class CallbackInit : AppBaseInit() {

    override fun doInit(application: Application): Boolean {
        LoaderHolder.setLoader(EmptyCallback())
        return true
    }

    override fun canAsync(): Boolean {
        return false
    }


    class EmptyCallback : AnimatorEndListener {
        override fun onAnimationEnd() {
        }
    }
}
