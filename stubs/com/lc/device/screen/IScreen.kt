// Stand-in for the maker's device SDK (not served): a screen, a filter that the SDK runs over its cached
// devices; the app's screens pick and order them.
package com.lc.device.screen

interface IScreen<T> {
    fun doScreen(data: MutableCollection<T>): MutableList<T>
}
