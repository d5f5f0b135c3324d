/*
 * Converts a React Native ReadableArray to a List by reading each slot by its bridge type, then
 * passing it to the converter; numbers come out as Double, and map or array slots throw.
 */
package bridge.util

import functions.Consumer
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType

fun <T> ReadableArray.toConvertedList(converter: Consumer<Any?, T>): List<T> {
    val result = arrayListOf<T>()
    (0 until size()).forEach { index ->
        val value = when (getType(index)) {
            ReadableType.Null -> null
            ReadableType.Boolean -> getBoolean(index)
            ReadableType.Number -> getDouble(index)
            ReadableType.String -> getString(index)
            else -> throw IllegalArgumentException("Unsupported type at index $index")
        }
        // Null slots are skipped, so the list can be shorter than the array.
        if (value != null) {
            result.add(converter.invoke(value))
        }
    }
    return result
}
