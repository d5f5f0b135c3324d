/*
 * Converts GetMobileAreaDstResponse to and from JSON with Moshi. Its only property has no default,
 * so fromJson builds the object directly, with no mask and no reflection. An absent key and a JSON
 * null both leave deviceArea null, and unknown keys are skipped. The nested object is read and
 * written by the DeviceAreaResponse adapter obtained from Moshi.
 */
package com.mm.android.iotdeviceadd.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetMobileAreaDstResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetMobileAreaDstResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deviceArea")

  private val deviceAreaAdapter: JsonAdapter<DeviceAreaResponse?> =
      moshi.adapter(DeviceAreaResponse::class.java, emptySet(), "deviceArea")

  override fun fromJson(reader: JsonReader): GetMobileAreaDstResponse {
    var deviceArea: DeviceAreaResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> deviceArea = deviceAreaAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return GetMobileAreaDstResponse(
        deviceArea = deviceArea
        )
  }

  override fun toJson(writer: JsonWriter, value_: GetMobileAreaDstResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceArea")
    deviceAreaAdapter.toJson(writer, value_.deviceArea)
    writer.endObject()
  }

  /**
   * 46 = 21 + 24 + 1, which is the exact length of the result.
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("GetMobileAreaDstResponse").append(')')
  }
}
