package cache

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 内存中的列表缓存，可在多个线程间读写
 */
open class ListCache<T> : CopyOnWriteArrayList<T>()
