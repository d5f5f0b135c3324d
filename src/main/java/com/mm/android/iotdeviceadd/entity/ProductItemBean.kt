/*
 * Serializable product entry whose four string fields default to empty; Moshi generates its
 * adapter.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProductItemBean(
    var productId: String = "",
    var model: String = "",
    var name: String = "",
    var icon: String = "",
): Serializable
