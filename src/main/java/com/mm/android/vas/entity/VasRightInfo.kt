/*
 * Serializable holder for one rights entry's name, image and description.
 */
package com.mm.android.vas.entity

import java.io.Serializable

class VasRightInfo: Serializable {
    var rightsName = ""
    var rightsImg = ""
    var rightsDesc = ""
}
