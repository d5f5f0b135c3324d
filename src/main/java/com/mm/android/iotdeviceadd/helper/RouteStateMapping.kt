/*
 * Turns two raw integer codes into a RouteState. toLinkState and toConfigState each map one code
 * and fall back to the not-connected or not-configured value for null or unknown codes.
 * toRouteState then combines the pair.
 */
package com.mm.android.iotdeviceadd.helper

/**
 * For example, 2 gives CONNECTED, while null or 5 both give NOT_CONNECTED.
 */
fun Int?.toLinkState() =
    when (this) {
        0 -> LinkState.NOT_CONNECTED
        1 -> LinkState.NOT_NETWORK_CONNECTED
        2 -> LinkState.CONNECTED
        else -> LinkState.NOT_CONNECTED
    }

fun Int?.toConfigState() =
    when (this) {
        0 -> ConfigState.NOT_CONFIGURED
        1 -> ConfigState.CONFIGURED
        else -> ConfigState.NOT_CONFIGURED
    }

/**
 * Both inner when expressions have no else branch, so a new LinkState or ConfigState value will
 * not compile until a branch is added here; for example, (CONNECTED, CONFIGURED) gives
 * CONNECTED_CONFIGURED.
 */
fun Pair<LinkState, ConfigState>.toRouteState() =
    when (first) {
        LinkState.NOT_CONNECTED -> {
            when (second) {
                ConfigState.NOT_CONFIGURED -> RouteState.NOT_CONNECTED_NOT_CONFIGURED
                ConfigState.CONFIGURED -> RouteState.NOT_CONNECTED_CONFIGURED
            }
        }
        LinkState.NOT_NETWORK_CONNECTED -> {
            when (second) {
                ConfigState.NOT_CONFIGURED -> RouteState.NOT_NETWORK_CONNECTED_NOT_CONFIGURED
                ConfigState.CONFIGURED -> RouteState.NOT_NETWORK_CONNECTED_CONFIGURED
            }
        }
        LinkState.CONNECTED -> {
            when (second) {
                ConfigState.NOT_CONFIGURED -> RouteState.CONNECTED_NOT_CONFIGURED
                ConfigState.CONFIGURED -> RouteState.CONNECTED_CONFIGURED
            }
        }
    }
