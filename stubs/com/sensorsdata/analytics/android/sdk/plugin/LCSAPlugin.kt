// Stand-in for the Sensors Analytics SDK's property plugins (not served): a page registers the
// properties (device, channel, orientation, media type) that each event tracked while it is open
// carries; SensorsDataAPI.track adds them. It sends nothing anywhere.
package com.sensorsdata.analytics.android.sdk.plugin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.json.JSONObject

private val plugins = LinkedHashMap<Any, JSONObject.() -> Unit>()

/** The block fills the properties afresh for each tracked event, so they follow the page's state. */
fun Any.registerLCSAPlugin(owner: Any = this, properties: JSONObject.() -> Unit) {
    synchronized(plugins) { plugins[owner] = properties }
}

fun Any.unregisterLCSAPlugin(owner: Any = this) {
    synchronized(plugins) { plugins.remove(owner) }
}

/** The registered pages' properties put into an event's. */
fun addPluginProperties(event: JSONObject) {
    synchronized(plugins) { plugins.values.toList() }.forEach { event.it() }
}

/** A page's properties (filled afresh for each event), registered while the page lives and dropped when it is destroyed. */
fun LifecycleOwner.lifecycleLCSAPlugin(properties: MutableMap<String, Any>.() -> Unit) {
    registerLCSAPlugin(this) {
        for ((key, value) in LinkedHashMap<String, Any>().apply(properties)) put(key, value)
    }
    lifecycle.addObserver(LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_DESTROY) unregisterLCSAPlugin(source)
    })
}
