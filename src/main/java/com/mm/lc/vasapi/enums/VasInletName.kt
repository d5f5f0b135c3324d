/*
 * Four inlet names; valueOf is case-sensitive, so lookups must match each spelling exactly.
 */
package com.mm.lc.vasapi.enums

enum class VasInletName {
    networkCardStrategyInlet,
    InletDeviceDetailsIB,
    deviceMessageList,
    messageCategoryTab
}
