/*
 * Lists feature identifiers as bare enum constants with no properties or behavior.
 */
package com.mm.lc.config.api.enums

enum class FunctionEnum {
    tools,
    vasBuy,

    alexaService,
    googleHomeService,
    aliceService,
    smartThingsService,

    bluetoothSelfDiscovery,

    facebookLogin,
    googleLogin,
}
