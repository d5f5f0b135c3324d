/*
 * Converts RouterDevice objects to and from JSON through Moshi. fromJson collects the five keys in
 * any order, skips unknown ones and throws on any JSON null. For each defaulted field it reads
 * (productId, deviceId, time and receiveTime), it clears a mask bit. The devices key has no
 * default, so if it is absent, missingProperty is thrown on either construction path. With all
 * four defaulted fields present it calls the constructor directly; otherwise the mask goes to the
 * cached, reflectively found synthetic defaults constructor, so absent fields take their declared
 * defaults, such as time set to the current clock.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.internal.Util as CacheKeys
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor

internal class RouterDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RouterDevice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "deviceId",
            "devices", "time", "receiveTime")

    /**
     * Shared by productId and deviceId; its type is non-null, and the callers reject a JSON null.
     */
    private val productIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "productId")

    private val devicesAdapter: JsonAdapter<List<InsensitiveAddDevice>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, InsensitiveAddDevice::class.java),
                    emptySet(), "devices")

    /**
     * Also serves receiveTime, since both are primitive longs.
     */
    private val timeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "time")

    @Volatile
    private var cachedConstructor: Constructor<RouterDevice>? = null

    override fun fromJson(reader: JsonReader): RouterDevice {
        var productId: String? = null
        var deviceId: String? = null
        var devices: List<InsensitiveAddDevice>? = null
        var time: Long? = 0L
        var receiveTime: Long? = 0L
        // Bit i stands for the constructor parameter at index i; bit 0x4 for devices is never
        // cleared, because that parameter has no default.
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
                    productId = productIdAdapter.fromJson(reader) ?: throw CacheKeys.unexpectedNull("productId",
                            "productId", reader)
                    mask = mask and (0x1.inv())
                }
                1 -> {
                    deviceId = productIdAdapter.fromJson(reader) ?: throw CacheKeys.unexpectedNull("deviceId",
                            "deviceId", reader)
                    mask = mask and (0x2.inv())
                }
                2 -> {
                    devices = devicesAdapter.fromJson(reader) ?: throw CacheKeys.unexpectedNull("devices",
                            "devices", reader)
                    // No default value, so the mask is left unchanged
                }
                3 -> {
                    time = timeAdapter.fromJson(reader) ?: throw CacheKeys.unexpectedNull("time", "time",
                            reader)
                    mask = mask and (0x8.inv())
                }
                4 -> {
                    receiveTime = timeAdapter.fromJson(reader) ?: throw CacheKeys.unexpectedNull(
                            "receiveTime", "receiveTime", reader)
                    mask = mask and (0x10.inv())
                }
            }
        }
        reader.endObject()
        // 0xffffffe4 is -1 with bits 0x1, 0x2, 0x8 and 0x10 cleared while bit 0x4 stays set, so
        // only an object with all four defaulted keys matches; missing only time gives 0xffffffec
        // and the reflective path.
        return if (mask == 0xffffffe4.toInt()) {
            // All parameters with defaults were read, call the primary constructor directly
            RouterDevice(
                    productId = productId as String,
                    deviceId = deviceId as String,
                    devices = devices ?: throw CacheKeys.missingProperty("devices", "devices", reader),
                    time = time!!,
                    receiveTime = receiveTime!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.cachedConstructor ?: (RouterDevice::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, List::class.java,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, CacheKeys.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it })
            // time and receiveTime are passed boxed here, and the last null fills the
            // DEFAULT_CONSTRUCTOR_MARKER slot.
            localConstructor.newInstance(
                    productId,
                    deviceId,
                    devices ?: throw CacheKeys.missingProperty("devices", "devices", reader),
                    time,
                    receiveTime,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RouterDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        productIdAdapter.toJson(writer, value_.productId)
        writer.name("deviceId")
        productIdAdapter.toJson(writer, value_.deviceId)
        writer.name("devices")
        devicesAdapter.toJson(writer, value_.devices)
        writer.name("time")
        timeAdapter.toJson(writer, value_.time)
        writer.name("receiveTime")
        timeAdapter.toJson(writer, value_.receiveTime)
        writer.endObject()
    }

    /**
     * 34 is the length of "GeneratedJsonAdapter(RouterDevice)": 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RouterDevice").append(')')
    }
}
