package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/** 用户创建的家庭；默认家庭的 isDefault 为 true */
data class UserCreateFamilyGetResponse(
    var families: List<Family>? = null
) : Serializable
