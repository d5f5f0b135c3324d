package devicelistener

import java.util.Observable
import java.util.Observer

/** Told when the page's device changes (the record controller's device events). */
open class DeviceListener : Observer {
    open fun onDeviceChanged() {}

    override fun update(o: Observable?, arg: Any?) {
        onDeviceChanged()
    }
}
