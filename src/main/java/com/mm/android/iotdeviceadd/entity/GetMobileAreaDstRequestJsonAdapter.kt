/*
 * Converts GetMobileAreaDstRequest to and from JSON with Moshi, using bit 0 of mask0 to record
 * whether mobileArea was read. When it was read, the constructor is called directly. Otherwise the
 * synthetic defaults constructor supplies the default time zone ID; it is found once by reflection
 * and then cached. toJson writes only the mobileArea key.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetMobileAreaDstRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetMobileAreaDstRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mobileArea")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mobileArea")

  @Volatile
  private var cachedConstructor: Constructor<GetMobileAreaDstRequest>? = null

  override fun fromJson(reader: JsonReader): GetMobileAreaDstRequest {
    var mobileArea: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null fails here with unexpectedNull rather than falling back to the default;
          // only an absent key gets the default value.
          mobileArea = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("mobileArea", "mobileArea", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with bit 0 cleared, which means mobileArea was read and is non-null, so the
    // cast to String succeeds.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constuctor directly.
      return GetMobileAreaDstRequest(
          mobileArea = mobileArea as String
          )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = cachedConstructor
      if (localConstructor == null) {
        localConstructor = GetMobileAreaDstRequest::class.java.getDeclaredConstructor(
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = localConstructor
      }
      // mask0 is still -1 here, so bit 0 is set and the constructor substitutes the default for
      // mobileArea; the null fills the marker parameter.
      val result = localConstructor!!.newInstance(
          mobileArea,
          mask0,
          null
      )
      return result
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetMobileAreaDstRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mobileArea")
    stringAdapter.toJson(writer, value_.mobileArea)
    writer.endObject()
  }

  /**
   * 45 = 21 + 23 + 1, which is the exact length of the built text.
   */
  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("GetMobileAreaDstRequest").append(')')
  }
}
