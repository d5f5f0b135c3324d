/*
 * Serializable name-value pair used in a VasRight attribute list.
 */
package com.mm.lc.vasapi.entity

import java.io.Serializable

data class VasRightAttr(
    val rightsAttrName: String,
    val rightsAttrValue: String
) : Serializable
