/*
 * Serializable right holding a type, a status, and an attribute list that may be null.
 */
package com.mm.lc.vasapi.entity

import java.io.Serializable

data class VasRight(
    val rightsType: String,
    val rightsStatus: String,
    val rightsAttrList: List<VasRightAttr>?
): Serializable
