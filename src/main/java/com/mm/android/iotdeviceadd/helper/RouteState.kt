/*
 * Six values, one for each pairing of the three link states with configured or not; toRouteState
 * produces them.
 */
package com.mm.android.iotdeviceadd.helper

enum class RouteState {
    NOT_CONNECTED_NOT_CONFIGURED,
    NOT_NETWORK_CONNECTED_NOT_CONFIGURED,
    CONNECTED_NOT_CONFIGURED,
    NOT_CONNECTED_CONFIGURED,
    NOT_NETWORK_CONNECTED_CONFIGURED,
    CONNECTED_CONFIGURED,
}
