/*
 * Moshi adapter that reads and writes BaseResponse with a caller-chosen type for data. fromJson
 * walks the object's names, matches each against options by index and keeps the value in a local,
 * then builds the response. code, desc and data are required and non-null, while errorDesc and
 * errorReminder may be absent or null. toJson writes all five fields in a fixed order.
 */
package com.mm.android.iotdeviceadd.base

import com.squareup.moshi.internal.Util as JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

internal class BaseResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<out Type>
) : JsonAdapter<BaseResponse<T>>() {

    /**
     * types holds the concrete argument for T, e.g. one Type for BaseResponse<Foo>; any other
     * count fails here with IllegalArgumentException.
     */
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * The position of each name is the index selectName returns, so the when branches below must
     * keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code",
        "desc",
        "data",
        "errorDesc",
        "errorReminder",
    )

    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "code",
    )

    private val descAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "desc",
    )

    private val dataAdapter: JsonAdapter<T> = moshi.adapter(
        types[0],
        emptySet(),
        "data",
    )

    private val errorDescAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "errorDesc",
    )

    private val errorReminderAdapter: JsonAdapter<ErrorReminder?> = moshi.adapter(
        ErrorReminder::class.java,
        emptySet(),
        "errorReminder",
    )

    override fun fromJson(reader: JsonReader): BaseResponse<T> {
        reader.beginObject()

        var code: Int? = null
        var desc: String? = null
        var data_: T? = null
        var errorDesc: String? = null
        var errorReminder: ErrorReminder? = null
        while (reader.hasNext()) {
            // Unknown names give -1 and are skipped together with their values, so extra fields in
            // the JSON are ignored.
            when (reader.selectName(options)) {
                0 -> {
                    code = codeAdapter.fromJson(reader)
                    // An explicit null for a required field fails at once, e.g. {"code":null}
                    // throws before later fields are read.
                    if (code == null) {
                        throw JsonErrors.unexpectedNull("code", "code", reader)
                    }
                }

                1 -> {
                    desc = descAdapter.fromJson(reader)
                    if (desc == null) {
                        throw JsonErrors.unexpectedNull("desc", "desc", reader)
                    }
                }

                2 -> {
                    data_ = dataAdapter.fromJson(reader)
                    if (data_ == null) {
                        throw JsonErrors.unexpectedNull("data_", "data", reader)
                    }
                }

                // Optional: a null or missing errorDesc stays null.
                3 -> errorDesc = errorDescAdapter.fromJson(reader)
                4 -> {
                    errorReminder = errorReminderAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required field that never appeared throws missingProperty, e.g. {"code":0,"desc":"ok"}
        // with no data fails on data.
        return BaseResponse(
            code = code ?: throw JsonErrors.missingProperty("code", "code", reader),
            desc = desc ?: throw JsonErrors.missingProperty("desc", "desc", reader),
            data = data_ ?: throw JsonErrors.missingProperty("data_", "data", reader),
            errorDesc = errorDesc,
            errorReminder = errorReminder,
        )
    }

    override fun toJson(writer: JsonWriter, value_: BaseResponse<T>?) {
        if (value_ == null) {
            // A null value is rejected rather than written as JSON null; wrapping the adapter with
            // nullSafe() handles that case.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("desc")
        descAdapter.toJson(writer, value_.desc)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("errorDesc")
        errorDescAdapter.toJson(writer, value_.errorDesc)
        writer.name("errorReminder")
        errorReminderAdapter.toJson(writer, value_.errorReminder)
        writer.endObject()
    }

    override fun toString(): String {
            return "GeneratedJsonAdapter(BaseResponse)"
    }
}
