/*
 * Serializable list-row data: name, description and image, each defaulting to empty.
 */
package com.mm.lc.media.professional.plugin.service.entity

import java.io.Serializable

class DescInfo : Serializable {
    var name = ""

    var desc = ""

    var img: String = ""
}
