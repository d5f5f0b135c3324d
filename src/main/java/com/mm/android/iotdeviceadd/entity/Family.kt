package com.mm.android.iotdeviceadd.entity

import java.io.Serializable

/**
 * 用户创建的家庭
 */
data class Family(
    var familyId: String? = null,
    var isDefault: Boolean = false
) : Serializable
