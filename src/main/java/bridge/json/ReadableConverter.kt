/*
 * Converts React Native ReadableMap and ReadableArray values into plain Kotlin maps and lists,
 * recursing into nested maps and arrays, and can hand a converted map to Gson as a JsonElement.
 * Each element is read by its ReadableType, so any type outside the six handled ones becomes null.
 */
package bridge.json

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.google.gson.Gson
import com.google.gson.JsonElement

object ReadableConverter {
    val gson = Gson()

    private fun ReadableArray.arrayNumber(index: Int): Number? = when {
        isNull(index) -> null
        // Whole numbers in Int range become Int and others stay Double: 4.0 becomes 4, while 4.5
        // stays 4.5.
        NumberUtils.isInteger(getDouble(index)) -> getDouble(index).toInt()
        else -> getDouble(index)
    }

    private fun ReadableArray.arrayValue(index: Int): Any? = when (getType(index)) {
        ReadableType.Null -> null
        ReadableType.Boolean -> getBoolean(index)
        ReadableType.Number -> arrayNumber(index)
        ReadableType.String -> getString(index)
        ReadableType.Map -> getMap(index)?.toMap()
        ReadableType.Array -> getArray(index)?.toList()
        else -> null
    }

    private fun ReadableMap.mapNumber(key: String): Number? = when {
        isNull(key) -> null
        NumberUtils.isInteger(getDouble(key)) -> getDouble(key).toInt()
        else -> getDouble(key)
    }

    private fun ReadableMap.mapValue(key: String): Any? = when (getType(key)) {
        ReadableType.Null -> null
        ReadableType.Boolean -> getBoolean(key)
        ReadableType.Number -> mapNumber(key)
        ReadableType.String -> getString(key)
        ReadableType.Map -> getMap(key)?.toMap()
        ReadableType.Array -> getArray(key)?.toList()
        else -> null
    }

    fun ReadableMap.toJsonElement(): JsonElement {
        // Gson serializes the converted map, so the Int conversion above makes 4.0 appear as 4 in
        // the JSON tree instead of 4.0.
        return gson.toJsonTree(toMap())
    }

    fun ReadableArray.toList(): List<Any?> {
        return buildList { repeat(this@toList.size()) { add(arrayValue(it)) } }
    }

    /**
     * Keys come from the map's key iterator, and each is converted once through mapValue.
     */
    fun ReadableMap.toMap(): Map<String, Any?> {
        return buildMap {
            val iterator = keySetIterator()
            while (iterator.hasNextKey()) {
                val key = iterator.nextKey()
                this[key] = mapValue(key)
            }
        }
    }
}
