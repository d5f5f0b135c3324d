/*
 * Serializable face record; name and pid may be null, while pid, did and cid stay reassignable.
 */
package com.mm.lc.media.recordplay.entity

import java.io.Serializable

data class FaceItem(
    val name: String?,
    val faceId: String,
    val createTime:String,
    val type:Int,
    val updateTime:String,
    var pid:String?,
    var did:String,
    var cid:String
):Serializable
