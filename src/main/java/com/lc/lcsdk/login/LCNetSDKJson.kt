/*
 * Bundles device identifiers, port and login credentials into one immutable value that, being
 * Serializable, can be written out whole.
 */
package com.lc.lcsdk.login

import java.io.Serializable

data class LCNetSDKJson(val Sn: String,
                        val Type: Int,
                        val Port: Int,
                        val DevP2PAk: String,
                        val DevP2PSk: String,
                        val LoginType: String,
                        val User: String,
                        val Pwd: String)
    : Serializable
