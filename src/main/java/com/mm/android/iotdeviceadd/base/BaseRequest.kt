/*
 * Serializable request base holding a uri and a timeout, 15000 by default.
 */
package com.mm.android.iotdeviceadd.base

import java.io.Serializable

open class BaseRequest(val uri: String, val timeOut: Int = 15000) : Serializable
