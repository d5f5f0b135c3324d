package com.mm.android.messagemodule.push.bean

/**
 * Body of the push telling that a family was deleted: the deleted family's id.
 */
class UserDeleteFamilySuccessMessage {
    var msgFamilyId: String? = null
}
