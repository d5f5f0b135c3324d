// Stand-in for the maker's device SDK (not served): the event carrying a device's changed properties.
package com.lc.device.event

/**
 * A device's properties changed; content holds the properties by name.
 */
class PropertiesEvent {
    class Content {
        var properties: HashMap<String?, Any?>? = null
    }
}
