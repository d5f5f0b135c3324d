// Stand-in for the maker's device SDK (not served): the provider an app registers to hand the SDK its
// screens (device filters) by name; it is a router provider (IProvider).
package com.lc.device.provider

import O.d_2
import com.lc.device.screen.IScreen

interface IScreenProvider : d_2 {
    fun getScreen(name: String): IScreen<*>?
}
