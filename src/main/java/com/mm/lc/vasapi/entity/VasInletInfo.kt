/*
 * Serializable record of one service entry point: a name, a visibility flag, and optional fields
 * that default to empty strings.
 */
package com.mm.lc.vasapi.entity

import java.io.Serializable

data class VasInletInfo(
    val inletName: String,
    val show: Boolean,
    val cloudUrl: String? = "",
    val enter_from: String? = "",//来源
    val carryContent: String? = ""//携带内容
): Serializable
