/*
 * Converts RouterDeviceResponse to and from JSON objects holding a single routerDevices array. The
 * field has no default, so no mask or reflection is needed, and fromJson builds the object
 * directly. It throws when the key is absent or null.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.internal.Util as CacheKeys
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class RouterDeviceResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RouterDeviceResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("routerDevices")

    /**
     * The parameterized type lets Moshi supply a list adapter, which reads each element with the
     * adapter generated for RouterDevice.
     */
    private val routerDevicesAdapter: JsonAdapter<List<RouterDevice>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RouterDevice::class.java),
                    emptySet(), "routerDevices")

    override fun fromJson(reader: JsonReader): RouterDeviceResponse {
        var routerDevices: List<RouterDevice>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    routerDevices = routerDevicesAdapter.fromJson(reader) ?: throw CacheKeys.unexpectedNull(
                            "routerDevices", "routerDevices", reader)
                }
            }
        }
        reader.endObject()
        // A missing key throws missingProperty; an explicit null has already thrown unexpectedNull
        // inside the loop.
        return RouterDeviceResponse(
                routerDevices = routerDevices ?: throw CacheKeys.missingProperty("routerDevices",
                        "routerDevices", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RouterDeviceResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("routerDevices")
        routerDevicesAdapter.toJson(writer, value_.routerDevices)
        writer.endObject()
    }

    /**
     * 42 is the length of the result: 21 + 20 + 1 characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RouterDeviceResponse").append(')')
    }
}
