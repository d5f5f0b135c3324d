package com.mm.lc.config.api

/**
 * How the home device list is shown: standard, professional, or chosen by the user (custom).
 */
enum class HomeListMode {
    standard,
    professinal,
    custom
}
