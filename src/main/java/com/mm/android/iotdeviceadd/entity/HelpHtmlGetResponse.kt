/*
 * Response carrying a single non-null helpHtml string; it is Java-Serializable.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class HelpHtmlGetResponse(
    var helpHtml: String
): Serializable
