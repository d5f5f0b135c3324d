/*
 * Holds one member's queried detail: authenticated avatar, nickname, role, face feature list and
 * face id.
 */
package com.mm.lc.media.base.message.api

import com.lc.btl.lf.bean.DataInfo

/**
 * No field has a default, so all five must be passed, even as null.
 */
data class MemberInfoQueryDetailResponse(
    /**
     * 用户认证后的头像（authAvatarUrl）
     */
    var authAvatarUrl: String?,
    /**
     * 用户昵称（nickname）
     */
    var nickname: String?,
    /**
     * 用户角色
     */
    var memberRole: String?,
    /**
     * 人脸特征信息
     */
    var featureList: MutableList<FeatureInfo>?,

    /**
     * 人脸id
     */
    var featureId: Long?,
) :DataInfo()
