package app.timer

import devicelistener.DeviceListener
import java.util.Observable

/** The record page controller's registry: who says the kind of records shown, and the device's change events. */
class ListenerHub {
    private val typeHost = TypeHost()
    private val deviceEvents = DeviceEvents()

    fun getTypeHost(): TypeHost = typeHost

    fun getDeviceEvents(): DeviceEvents = deviceEvents

    class TypeHost {
        private var provider: TypeProvider? = null

        fun attach(provider: TypeProvider) {
            this.provider = provider
        }

        fun detach() {
            provider = null
        }

        /** The kind the attached provider shows; TYPE_CLOUD while none is attached. */
        fun getType(): String = provider?.getType() ?: "TYPE_CLOUD"
    }

    class DeviceEvents : Observable() {
        fun addListener(listener: DeviceListener) = addObserver(listener)

        fun removeListener(listener: DeviceListener) = deleteObserver(listener)
    }
}
