package com.mm.android.messagemodule.model

import java.io.Serializable

/**
 * One family in the device-message switches list: its id, name, the user's role in it and
 * whether its device messages are pushed.
 */
class FamilyMsgPushInfo : Serializable {
    var id: String? = null
    var name: String? = null
    var role: String? = null
    var pushStatus: Int = 0
}
