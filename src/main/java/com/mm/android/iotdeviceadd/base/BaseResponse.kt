package com.mm.android.iotdeviceadd.base

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 通用Response
 */
@JsonClass(generateAdapter = true)
internal data class BaseResponse<T>(
    val code: Int,
    val desc: String,
    val data: T,
    val errorDesc: String?,
    val errorReminder: ErrorReminder?
) : Serializable
