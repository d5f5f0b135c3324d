/*
 * Converts NonInductiveDeviceRequest to and from JSON with Moshi. fromJson records in a bitmask
 * which of the two defaulted fields appeared. When both appeared it calls the primary constructor
 * directly. Otherwise it calls Kotlin's synthetic defaults constructor, which fills each missing
 * field with its declared default. That constructor is found by reflection on first use and cached
 * in a volatile field. toJson writes all three fields.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NonInductiveDeviceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<NonInductiveDeviceRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("productId", "deviceId", "vendor")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "vendor")

    /**
     * Threads that miss the cache at the same time may each do the lookup; each stores an
     * equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<NonInductiveDeviceRequest>? = null

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter(")
        sb.append("NonInductiveDeviceRequest")
        sb.append(')')
        val sb2: String = sb.toString()
        return sb2
    }

    override fun fromJson(reader: JsonReader): NonInductiveDeviceRequest {
        var productId: String? = null
        var deviceId: String? = null
        var vendor:String? = null
        // Starts with every bit set: bit 0 stands for productId and bit 1 for deviceId, and
        // clearing a bit marks that field as supplied; vendor has no default, so it has no bit.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productId", "productId", reader)
                    // -2 is all ones except bit 0, so this clears only the productId bit.
                    mask = mask and -2
                }
                1 -> {
                    deviceId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                    // -3 clears only bit 1, the deviceId bit.
                    mask = mask and -3
                }
                2 -> {
                    // A JSON null and an absent key both leave vendor null.
                    vendor = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is the value with bits 0 and 1 cleared; for example, if only productId is read, the
        // mask stays -2 and the synthetic path is taken.
        if (mask == -4) {
            return NonInductiveDeviceRequest(
                productId as String,
                deviceId as String,
                vendor
            )
        }
        // 有字段缺失时，通过带默认值掩码的合成构造函数创建
        val localConstructor: Constructor<NonInductiveDeviceRequest> = this.constructorRef
            ?: NonInductiveDeviceRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each bit still set in mask makes that parameter take its default, so a null productId or
        // deviceId passed here becomes ""; the trailing null fills the marker parameter.
        return localConstructor.newInstance(productId, deviceId, vendor, mask, null)
    }

    /**
     * Null input throws; deviceId and productId are always written, and vendor goes through the
     * nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: NonInductiveDeviceRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("vendor")
        nullableStringAdapter.toJson(writer, value_.vendor)
        writer.endObject()
    }

}
