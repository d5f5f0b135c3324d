/*
 * Maps each domain category to the string key held in its constructor property.
 */
package com.mm.lc.config.api.enums

enum class DomainType(val key: String) {
    p2p("p2p"),
    p2pIpv4only("p2p-ipv4only"),
    p2pIosAlarm("p2p-ios-alarm"),
    p2pAndroidAlarm("p2p-android-alarm"),
    logreport("logreport"),
    tracelogreport("tracelogreport"),
    entryUrl("entryUrl")
}
