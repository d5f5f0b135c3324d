/*
 * Converts React Native bridge maps and arrays into plain Kotlin maps and lists, recursing into
 * nested values, and can turn a map into a Gson JSON tree through that conversion. Numbers arrive
 * as doubles and come back as Int when whole and within Int range, otherwise as Double.
 */
package app.playback.source

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.google.gson.Gson
import com.google.gson.JsonElement

object ReadableConverter {
    val gson = Gson()

    /**
     * The map is converted first, so the tree holds Int or Double numbers and nested maps and
     * lists.
     */
    fun ReadableMap.toJsonElement(): JsonElement = gson.toJsonTree(toMap())

    fun ReadableMap.toMap(): Map<String, Any?> {
        // LinkedHashMap keeps keys in the order the iterator returns them.
        val result = LinkedHashMap<String, Any?>()
        val iterator = keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            result[key] = readMapValue(this, key)
        }
        return result
    }

    fun ReadableArray.toList(): List<Any?> {
        val result = mutableListOf<Any?>()
        for (index in 0 until size()) {
            result.add(readArrayValue(this, index))
        }
        return result
    }

    /**
     * Nested maps and arrays recurse through toMap and toList; any unlisted type becomes null.
     */
    private fun readArrayValue(array: ReadableArray, index: Int): Any? = when (array.getType(index)) {
        ReadableType.Null -> null
        ReadableType.Boolean -> array.getBoolean(index)
        ReadableType.Number -> readNumberFromArray(array, index)
        ReadableType.String -> array.getString(index)
        ReadableType.Map -> array.getMap(index)?.toMap()
        ReadableType.Array -> array.getArray(index)?.toList()
        else -> null
    }

    private fun readMapValue(map: ReadableMap, key: String): Any? = when (map.getType(key)) {
        ReadableType.Null -> null
        ReadableType.Boolean -> map.getBoolean(key)
        ReadableType.Number -> readNumberFromMap(map, key)
        ReadableType.String -> map.getString(key)
        ReadableType.Map -> map.getMap(key)?.toMap()
        ReadableType.Array -> map.getArray(key)?.toList()
        else -> null
    }

    private fun readNumberFromArray(array: ReadableArray, index: Int): Any? {
        if (array.isNull(index)) return null
        val value = array.getDouble(index)
        // E.g. 3.0 becomes Int 3, 2.5 stays 2.5, and 3.0E10 stays Double because it exceeds
        // Int.MAX_VALUE.
        return if (value.isInteger()) value.toInt() else value
    }

    private fun readNumberFromMap(map: ReadableMap, key: String): Any? {
        if (map.isNull(key)) return null
        val value = map.getDouble(key)
        return if (value.isInteger()) value.toInt() else value
    }
}

private fun Double.isInteger(): Boolean = this % 1 == 0.0 && this >= Int.MIN_VALUE.toDouble() && this <= Int.MAX_VALUE.toDouble()
