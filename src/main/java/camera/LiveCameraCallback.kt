/*
 * Dispatches observed arguments by type to two overridable hooks, passing the sign key; any other
 * argument, null included, is ignored.
 */
package camera

import java.util.Observable
import java.util.Observer

/**
 * 实况镜头的观察者：通道（signKey）的实况播放成功或被关闭时，播放页以 Success / Closed 通知。
 */
open class LiveCameraCallback : Observer {

    class Success(val signKey: String)

    class Closed(val signKey: String)

    override fun update(o: Observable?, arg: Any?) {
        when (arg) {
            is Success -> onLiveCameraSuccess(arg.signKey)
            is Closed -> onLiveCameraClosed(arg.signKey)
        }
    }

    open fun onLiveCameraSuccess(signKey: String) {}

    open fun onLiveCameraClosed(signKey: String) {}
}
