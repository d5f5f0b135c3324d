/*
 * Enumerates the two guide kinds, declared in this order.
 */
package com.mm.lc.vasapi.enums

enum class VasGuideType {
    messagePushFilterGuide,
    descriptiveMessageGuide
}
