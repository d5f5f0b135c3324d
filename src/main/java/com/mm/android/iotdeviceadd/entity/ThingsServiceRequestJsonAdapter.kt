/*
 * Moshi adapter for ThingsServiceRequest, where every field has a default. fromJson records in
 * bits 0 to 2 of a mask which of service, inputData and properties appeared. When all three appear
 * it calls the constructor directly; otherwise it passes the mask to a cached reflective defaults
 * constructor. toJson writes the three names in order.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.internal.Util as JsonAdapterUtils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

public class ThingsServiceRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ThingsServiceRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("service", "inputData", "properties")

  private val serviceAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "service")

  private val inputDataAdapter: JsonAdapter<Map<Int, Any>> = moshi.adapter(Types.newParameterizedType(Map::class.java,
      Int::class.javaObjectType, Any::class.java), emptySet(), "inputData")

  private val propertiesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "properties")

  @Volatile
  private var constructorRef: Constructor<ThingsServiceRequest>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ThingsServiceRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): ThingsServiceRequest {
    var service: String? = null
    var inputData: Map<Int, Any>? = null
    var properties: List<String>? = null

    // Bit n is cleared when parameter n is read; a bit left set tells the defaults constructor to
    // use that parameter's default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears bit 0, so null is passed in, which matches the
          // default anyway.
          service = serviceAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // inputData is non-null, so a JSON null throws rather than taking the empty-map default;
          // properties below behaves the same way.
          inputData = inputDataAdapter.fromJson(reader) ?:
              throw JsonAdapterUtils.unexpectedNull("inputData", "inputData", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          properties = propertiesAdapter.fromJson(reader) ?:
              throw JsonAdapterUtils.unexpectedNull("properties", "properties", reader)
          mask = mask and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0, 1 and 2 are all cleared, so both non-null locals were assigned and
    // the !! assertions cannot fail.
    if (mask == 0xfffffff8.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return ThingsServiceRequest(
        service = service,
        inputData = inputData!!,
        properties = properties!!
      )
    }
    // Example: {"service":"x"} leaves mask 0xfffffffe, so this path yields an empty HashMap for
    // inputData and an empty list for properties.
    val localConstructor: Constructor<ThingsServiceRequest> = this.constructorRef ?:
        ThingsServiceRequest::class.java.getDeclaredConstructor(String::class.java, Map::class.java,
        List::class.java, Int::class.javaPrimitiveType, JsonAdapterUtils.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Storing the constructor means the reflective lookup runs once per adapter instance,
        // apart from races.
        this.constructorRef = it
      }
    return localConstructor.newInstance(
      service,
      inputData,
      properties,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ThingsServiceRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("service")
    serviceAdapter.toJson(writer, value_.service)
    writer.name("inputData")
    inputDataAdapter.toJson(writer, value_.inputData)
    writer.name("properties")
    propertiesAdapter.toJson(writer, value_.properties)
    writer.endObject()
  }
}
