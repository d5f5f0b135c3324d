/*
 * Converts NoAuthTransferRequest to and from JSON with Moshi, using three delegate adapters built
 * once in the constructor. fromJson reads the object field by field, matching each name against a
 * fixed options table, and only after endObject checks that the required fields arrived before
 * calling the constructor. productId, url and content must be present and non-null, while deviceId
 * may be absent or null. toJson writes all four fields in a fixed order.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NoAuthTransferRequestJsonAdapter(moshi: Moshi) : JsonAdapter<NoAuthTransferRequest>() {

    /**
     * The index order here must match the when branches in fromJson: selectName returns 0 for
     * "productId" through 3 for "content", and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "deviceId", "url", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")

    /**
     * The declared type is nullable, so a JSON null for deviceId reaches the field as null instead
     * of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),"deviceId")

    /**
     * Reads content as a map of strings to strings, so values of any other type make the delegate
     * fail.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java), emptySet(),
            "content"
        )

    override fun fromJson(reader: JsonReader): NoAuthTransferRequest {
        reader.beginObject()
        var productId: String? = null
        var deviceId: String? = null
        var url: String? = null
        var content: Map<String, String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while an absent key is
                // reported later by missingProperty.
                0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "productId", reader)
                1 -> deviceId = nullableStringAdapter.fromJson(reader)
                2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                3 -> content =
                    mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content",
                        reader
                    )
                -1 -> {
                    // Both the unknown name and its value must be consumed so the reader is
                    // positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in order productId, url, content, so
        // {"url":"u","content":{}} fails on productId.
        val value: String = if (productId == null) {
            throw Util.missingProperty("productId", "productId", reader)
        } else {
            productId
        }
        val value2: String = if (url == null) {
            throw Util.missingProperty("url", "url", reader)
        } else {
            url
        }
        val map = if (content == null) {
            throw Util.missingProperty("content", "content", reader)
        } else {
            content
        }
        return NoAuthTransferRequest(
            value,
            deviceId,
            value2,
            map
        )
    }

    /**
     * A null value throws instead of writing null; callers who need null wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: NoAuthTransferRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("content")
        mapOfStringStringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    /**
     * Always returns "GeneratedJsonAdapter(NoAuthTransferRequest)".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter(")
        sb.append("NoAuthTransferRequest")
        sb.append(')')
        val sb2: String = sb.toString()
        return sb2
    }
}
