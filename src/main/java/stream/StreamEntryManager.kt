/*
 * Holds the stream entry addresses; each update replaces the whole set and keeps the order the
 * given set iterates in.
 */
package stream

/**
 * 取流入口地址：首页设备列表首次拉取时设备给出的入口（最多两个，按先后），播放取流时使用。
 */
object StreamEntryManager {
    private val entryAddresses = LinkedHashSet<String>()

    @Synchronized
    fun updateEntryAddresses(addresses: Set<String>) {
        entryAddresses.clear()
        entryAddresses.addAll(addresses)
    }
}
