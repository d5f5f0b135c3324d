/*
 * Returns the first value whose key matches ignoring case, or null.
 */
package app.util5

fun <V> Map<String, V>.getValueIgnoreCase(key: String): V? {
    return entries.find { it.key.equals(key, true) }?.value
}
