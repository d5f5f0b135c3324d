/*
 * Serializable holder for pop-up content; numbers start at 0, strings empty.
 */
package com.mm.android.vas.common.entity

import java.io.Serializable

class VasPopInfo : Serializable {
    var liveTimes = 0
    var url = ""
    var img = ""
    var buttonDesc = ""
    var desc = ""
    var carryContent = ""
}
