/*
 * Keeps one DeviceHomeRepository, created on first access, which callers can read but not replace.
 */
package com.lc.lib.helper

import device.api.DeviceHomeRepository

object StoreHolder {

    var store = DeviceHomeRepository()
        private set

}
