/*
 * Moshi adapter that converts ThingsServiceNewResponse to and from a JSON object. fromJson reads
 * fields in any order, matching names to indexes in options, and records in a bit mask whether the
 * defaulted code field was seen. The mask then chooses between the plain constructor and a
 * reflective defaults constructor cached in constructorRef. toJson always writes all five names in
 * declaration order.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.internal.Util as JsonAdapterUtils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

public class ThingsServiceNewResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ThingsServiceNewResponse>() {
  /**
   * The name order here fixes the indexes that selectName returns in fromJson, so reordering it
   * means changing the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("outputData", "properties", "state",
      "msg", "code")

  private val outputDataAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "outputData")

  private val nullableMapOfIntStringAdapter: JsonAdapter<Map<Int, String>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType, String::class.java), emptySet(),
      "properties")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "state")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  /**
   * Caches the synthetic constructor that applies Kotlin defaults. It is volatile so other threads
   * see it, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ThingsServiceNewResponse>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ThingsServiceNewResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): ThingsServiceNewResponse {
    var outputData: Any? = null
    var properties: Map<Int, String>? = null
    var state: Int? = null
    var msg: String? = null
    // This is only a placeholder: if code never appears, its mask bit stays set and the
    // constructor substitutes 39999.
    var code: Int = 0

    // With all bits set, every parameter takes its default. Bit 4, code's parameter position, is
    // cleared only when code is read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names are skipped together with their values instead of failing the parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> outputData = outputDataAdapter.fromJson(reader)
        1 -> properties = nullableMapOfIntStringAdapter.fromJson(reader)
        2 -> state = nullableIntAdapter.fromJson(reader)
        3 -> msg = nullableStringAdapter.fromJson(reader)
        4 -> {
          // code is a non-null Int, so an explicit JSON null throws instead of falling back to the
          // default.
          val value_ = intAdapter.fromJson(reader) ?:
              throw JsonAdapterUtils.unexpectedNull("code", "code", reader)
          code = value_
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // Example: {"code":0} leaves mask 0xffffffef, so the plain constructor runs; {"state":1}
    // leaves mask -1, and the defaults path gives code 39999.
    if (mask == 0xffffffef.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ThingsServiceNewResponse(
        outputData = outputData,
        properties = properties,
        state = state,
        msg = msg,
        code = code
      )
    }
    // The parameter types are the five fields in order, followed by the int mask and the marker
    // that the defaults constructor takes.
    val localConstructor: Constructor<ThingsServiceNewResponse> = this.constructorRef ?:
        ThingsServiceNewResponse::class.java.getDeclaredConstructor(Any::class.java,
        Map::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, JsonAdapterUtils.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(
      outputData,
      properties,
      state,
      msg,
      code,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ThingsServiceNewResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("outputData")
    outputDataAdapter.toJson(writer, value_.outputData)
    writer.name("properties")
    nullableMapOfIntStringAdapter.toJson(writer, value_.properties)
    writer.name("state")
    nullableIntAdapter.toJson(writer, value_.state)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
