/*
 * Carries an optional code and msg; msg is not passed to Exception, so the inherited message stays
 * null.
 */
package com.mm.android.iotdeviceadd.helper

data class ThingsException(
    val code: Int? = null,
    val msg: String? = null
) : Exception()
