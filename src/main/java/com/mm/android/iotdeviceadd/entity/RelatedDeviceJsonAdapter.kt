/*
 * Converts RelatedDevice objects to and from JSON objects with five keys through Moshi. fromJson
 * reads the keys in any order into locals and skips unknown ones. It also tracks, in an int mask,
 * which of the two defaulted fields (isBindSuccess and deviceName) were present. When both were
 * read it calls the constructor directly. Otherwise it passes the mask to Kotlin's synthetic
 * defaults constructor, which it finds once by reflection and caches. toJson always writes all
 * five keys in a fixed order.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.internal.Util as CacheKeys
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

internal class RelatedDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RelatedDevice>() {
    /**
     * selectName returns a key's position in this list, so productId is 0 and deviceName is 4,
     * matching the when branches in fromJson; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "deviceId", "type",
            "isBindSuccess", "deviceName")

    /**
     * Also used for deviceId, since both are nullable strings.
     */
    private val productIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "productId")

    private val typeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "type")

    private val isBindSuccessAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isBindSuccess")

    private val deviceNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "deviceName")

    /**
     * Volatile lets a constructor cached by one thread be seen by others; if two threads race on
     * the first reflective build, each may look it up, which only repeats the work.
     */
    @Volatile
    private var cachedConstructor: Constructor<RelatedDevice>? = null

    override fun fromJson(reader: JsonReader): RelatedDevice {
        var productId: String? = null
        var deviceId: String? = null
        var type: Int? = null
        var isBindSuccess: Boolean? = false
        var deviceName: String? = null
        // Each set bit tells the synthetic constructor to use the declared default for the
        // parameter at that bit's index; only bit 0x8 (isBindSuccess) and bit 0x10 (deviceName)
        // are ever cleared here.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    productId = productIdAdapter.fromJson(reader)
                }
                1 -> {
                    deviceId = productIdAdapter.fromJson(reader)
                }
                2 -> {
                    type = typeAdapter.fromJson(reader)
                }
                3 -> {
                    // A JSON null here throws rather than falling back to the default, and so does
                    // a null deviceName below.
                    isBindSuccess = isBindSuccessAdapter.fromJson(reader) ?: throw CacheKeys.unexpectedNull(
                            "isBindSuccess", "isBindSuccess", reader)
                    mask = mask and (0x8.inv())
                }
                4 -> {
                    deviceName = deviceNameAdapter.fromJson(reader) ?: throw CacheKeys.unexpectedNull(
                            "deviceName", "deviceName", reader)
                    mask = mask and (0x10.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffe7 is -1 with bits 0x8 and 0x10 cleared, so it matches only when both
        // isBindSuccess and deviceName appeared; reading only isBindSuccess leaves 0xfffffff7 and
        // takes the reflective path, where deviceName gets its default.
        return if (mask == 0xffffffe7.toInt()) {
            // All parameters with defaults were read, call the primary constructor directly
            RelatedDevice(
                    productId = productId,
                    deviceId = deviceId,
                    type = type,
                    isBindSuccess = isBindSuccess!!,
                    deviceName = deviceName as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.cachedConstructor ?: (RelatedDevice::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
                    CacheKeys.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it })
            // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER parameter.
            localConstructor.newInstance(
                    productId,
                    deviceId,
                    type,
                    isBindSuccess,
                    deviceName,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RelatedDevice?) {
        // A null value throws; wrapping this adapter with nullSafe() writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        productIdAdapter.toJson(writer, value_.productId)
        writer.name("deviceId")
        productIdAdapter.toJson(writer, value_.deviceId)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("isBindSuccess")
        isBindSuccessAdapter.toJson(writer, value_.isBindSuccess)
        writer.name("deviceName")
        deviceNameAdapter.toJson(writer, value_.deviceName)
        writer.endObject()
    }

    /**
     * 35 is the exact length of "GeneratedJsonAdapter(RelatedDevice)": 21 + 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("RelatedDevice").append(')')
    }
}
