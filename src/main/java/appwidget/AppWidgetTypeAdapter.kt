package appwidget

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads the widgets' stored maps (key to device or scene) as plain values: objects become maps,
 * arrays lists, and whole numbers stay whole (Long) instead of turning into doubles.
 */
class AppWidgetTypeAdapter : TypeAdapter<Any>() {
    private val gson = Gson()

    override fun write(out: JsonWriter, value: Any?) {
        if (value == null) {
            out.nullValue()
        } else {
            gson.toJson(value, value.javaClass, out)
        }
    }

    override fun read(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val map = LinkedHashMap<String, Any?>()
            reader.beginObject()
            while (reader.hasNext()) {
                map[reader.nextName()] = read(reader)
            }
            reader.endObject()
            map
        }
        JsonToken.BEGIN_ARRAY -> {
            val list = ArrayList<Any?>()
            reader.beginArray()
            while (reader.hasNext()) {
                list.add(read(reader))
            }
            reader.endArray()
            list
        }
        JsonToken.NUMBER -> {
            val number = reader.nextString()
            number.toLongOrNull() ?: number.toDouble()
        }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> reader.nextString()
    }
}
