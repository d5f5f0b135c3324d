// Stand-in for the maker's device SDK (not served): the subscriptions to device property changes. No device
// pushes changes on this machine, so the subscribers are kept and never called.
package com.lc.device.manager

import com.lc.device.listener.OnPropChangedListener
import com.lc.device.model.IDeviceId
import com.lc.lib.iot.IIotIdentity
import com.lc.lib.iot.thing.Property

class DevicePropertyManager private constructor() {
    private val listeners = LinkedHashMap<String, MutableSet<OnPropChangedListener>>()

    private fun key(device: IDeviceId?): String = device?.getDeviceId().orEmpty()

    fun subscribe(device: IDeviceId?, property: Property?, listener: OnPropChangedListener) {
        synchronized(listeners) { listeners.getOrPut(key(device)) { LinkedHashSet() }.add(listener) }
    }

    fun subscribe(devices: List<IDeviceId?>, listener: OnPropChangedListener) {
        devices.forEach { subscribe(it, null, listener) }
    }

    /** A subscription to one property of every device, by its identifier. */
    fun subscribe(property: IIotIdentity, listener: OnPropChangedListener) {
        synchronized(listeners) { listeners.getOrPut(property.getIdentifier()) { LinkedHashSet() }.add(listener) }
    }

    fun unSubscribe(property: IIotIdentity, listener: OnPropChangedListener) {
        synchronized(listeners) { listeners[property.getIdentifier()]?.remove(listener) }
    }

    /** Drops every subscription to the property (a page leaving it). */
    fun unSubscribe(property: IIotIdentity) {
        synchronized(listeners) { listeners.remove(property.getIdentifier()) }
    }

    fun unSubscribe(listener: OnPropChangedListener) {
        synchronized(listeners) { listeners.values.forEach { it.remove(listener) } }
    }

    companion object {
        private val instance = DevicePropertyManager()

        @JvmStatic
        fun getInstance(): DevicePropertyManager = instance
    }
}
