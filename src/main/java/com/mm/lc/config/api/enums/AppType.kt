package com.mm.lc.config.api.enums

/**
 * The kind of build: the maker's own app, an OEM brand, or a neutral (unbranded) one.
 */
enum class AppType {
    base,
    oem,
    neutral
}
