/*
 * Serializable request payload carrying a password and a model string.
 */
package com.mm.lc.media.live.preview.entity

import java.io.Serializable

data class IOTSetTerminalAuthRequest(
    val pwd: String,
    val model: String
) : Serializable
