/*
 * Three failure kinds for a router's network: no IP obtained, no internet reached, or line
 * disconnected.
 */
package com.mm.android.iotdeviceadd.helper

enum class RouteNetState {
	IP_GET_FAILED,
	CONNECT_INTERNET_FAILED,
	NET_LINE_DISCONNECTED
}
