/*
 * Keeps entries in insertion order; putting an existing key replaces its value in place.
 */
package cachekit

/**
 * 内存键值缓存
 */
abstract class KeyValueCache<K, V> {

    val cache: MutableMap<K, V> = LinkedHashMap()

    fun put(key: K, value: V) {
        cache[key] = value
    }

    fun remove(key: K) {
        cache.remove(key)
    }
}
