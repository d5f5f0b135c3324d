/*
 * Converts NonInductiveDeviceResponse to and from JSON with Moshi, using one String adapter for
 * all four fields. fromJson clears one mask bit per field read, and each field rejects an explicit
 * JSON null. When all four fields are present it calls the primary constructor. Otherwise it calls
 * the synthetic defaults constructor, found by reflection once and cached in a volatile field, so
 * each absent field becomes "". toJson writes every field in a fixed order.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NonInductiveDeviceResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<NonInductiveDeviceResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("productId", "deviceId", "name", "icon")

    /**
     * All four fields are non-null strings, so this single delegate handles them all.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")

    /**
     * On a concurrent first use more than one thread may perform the reflective lookup; each
     * stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<NonInductiveDeviceResponse>? = null

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter(")
        sb.append("NonInductiveDeviceResponse")
        sb.append(')')
        val sb2: String = sb.toString()
        return sb2
    }

    override fun fromJson(reader: JsonReader): NonInductiveDeviceResponse {
        var productId: String? = null
        var deviceId: String? = null
        var name: String? = null
        var icon: String? = null
        // Bits 0 to 3 correspond to productId, deviceId, name and icon; a set bit means the field
        // has not been seen yet.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productId", "productId", reader)
                    // -2 clears bit 0, the productId bit.
                    mask = mask and -2
                }
                1 -> {
                    deviceId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceId", "deviceId", reader)
                    // -3 clears bit 1, the deviceId bit.
                    mask = mask and -3
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    // -5 is all ones except bit 2, so this clears only the name bit.
                    mask = mask and -5
                }
                3 -> {
                    icon = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("icon", "icon", reader)
                    // -9 is all ones except bit 3, so this clears only the icon bit.
                    mask = mask and -9
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 has the four low bits cleared, meaning every field was read; if icon is missing, the
        // mask is -8 and the reflective path runs.
        if (mask == -16) {
            return NonInductiveDeviceResponse(
                productId as String,
                deviceId as String,
                name as String,
                icon as String
            )
        }
        // 有字段缺失时，通过带默认值掩码的合成构造函数创建
        val localConstructor: Constructor<NonInductiveDeviceResponse> = this.constructorRef
            ?: NonInductiveDeviceResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Parameters whose bits are still set receive their "" default in place of the null local;
        // the final null fills the marker parameter.
        return localConstructor.newInstance(productId, deviceId, name, icon, mask, null)
    }

    /**
     * A null value throws; otherwise all four fields are written, even when they are empty
     * strings.
     */
    override fun toJson(writer: JsonWriter, value_: NonInductiveDeviceResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.endObject()
    }

}
