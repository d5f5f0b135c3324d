/*
 * Joins an integer list into one comma-separated string, and splits such a string back into string
 * pieces, not integers.
 */
package app.alarm5

object IdListCodec {
    fun joinIds(keys: ArrayList<Int>) : String {
        var key = ""
        keys.forEach {
            key = key + it + ","
        }
        if (key.endsWith(",")) {
            key = key.substring(0, key.length - 1)
        }
        return key
    }

    fun splitIds(keys: String): List<String> {
        return keys.split(",")
    }
}
