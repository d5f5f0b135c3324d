/*
 * Receives player events as a java.util.Observer and routes each event type to a named callback.
 * The three abstract callbacks must be implemented. The open ones do nothing unless overridden, so
 * a subclass handles only the events it cares about.
 */
package app.player.listener

import app.error.PlayerResetEvent
import app.player.event.AccessKeyEvent
import app.player.event.PipKeyEvent
import app.player.event.SignKeyChanged
import app.player.event.VideoQualityEvent
import app.player.event.WindowCloseStateEvent
import app.player.event.WindowClosed
import app.player.event.WindowEvent
import java.util.Observable
import java.util.Observer

abstract class PlayerEventListener: Observer {
    abstract fun onAccessKey(signKey:String)
    abstract fun onWindowSelected(winId: Int)
    abstract fun onWindowIdChanged(winId:Int)
    open  fun onSignKey(signKey:String){

    }

    open fun onWindowClose(winId: Int, isClose:Boolean){

    }

    open fun onQualityChanged(quality:Int){

    }

    open fun onPipKey(isPip:Boolean, key:String){

    }

    open fun onReset(){

    }





    /**
     * Returns at once on a null argument. Any argument matching none of the checked types is
     * silently ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg == null){
            return
        }
        // The checks run in this order and each returns on a match. An object matching several
        // types therefore reaches only the earliest handler.
        if (arg is VideoQualityEvent){
            onQualityChanged(arg.quality)
            return
        }
        if (arg is SignKeyChanged){
            onSignKey(arg.signKey)
            return
        }
        // WindowClosed goes to onWindowIdChanged, not onWindowClose. onWindowClose receives only
        // WindowCloseStateEvent, which carries the close flag.
        if (arg is WindowClosed){
            onWindowIdChanged(arg.winId)
            return
        }
        if (arg is WindowEvent){
            onWindowSelected(arg.winId)
            return
        }
        if (arg is AccessKeyEvent){
            onAccessKey(arg.key)
            return
        }

        if (arg is PipKeyEvent){
            onPipKey(arg.isPip, arg.key)
            return
        }

        if (arg is WindowCloseStateEvent){
            onWindowClose(arg.winId, arg.isClose)
            return
        }

        if (arg is PlayerResetEvent){
            onReset()
            return
        }



    }
}
