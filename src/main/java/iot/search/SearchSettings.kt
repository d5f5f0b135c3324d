/*
 * Adds a context, a name and search text, and state flags to SoftApDeviceInfo; hasContext tells
 * whether the lateinit context is set before it is read.
 */
package iot.search

import android.content.Context
import netconfig.SoftApDeviceInfo

class SearchSettings : SoftApDeviceInfo() {
   lateinit var context: Context

   var deviceName2: String? = null
   var keyword: String = ""
   var searchText: String = ""

   var connected:Boolean = false
   var running:Boolean = false
   var ready:Boolean = false
   var visible:Boolean = true

   fun hasContext() = ::context.isInitialized
}
