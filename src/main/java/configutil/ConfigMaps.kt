package configutil

import app.util5.getValueIgnoreCase as valueIgnoreCase

/**
 * The value under the key, matched without regard to case; null when the map has none.
 */
fun <V> getValueIgnoreCase(map: Map<String, V>, key: String): V? = map.valueIgnoreCase(key)
