package com.mm.lc.media.base.message.bean

import java.io.Serializable

/**
 * One entry of the add-to-library dialog: a member's feature picture, or the "add" entry
 * (isAddButton). nickname and imageUrl are the member name and picture the list shows.
 */
data class MemberFeatureInfo(
    var picUrl: String? = null,
    var memberRole: String? = null,
    var memberName: String? = null,
    var featureId: Long? = null,
    var imageId: Long? = null,
    var isAddButton: Boolean = false,
    var isSelected: Boolean = false
) : Serializable {
    val nickname: String?
        get() = memberName

    val imageUrl: String?
        get() = picUrl
}
