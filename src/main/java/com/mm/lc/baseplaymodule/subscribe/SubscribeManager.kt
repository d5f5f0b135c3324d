package com.mm.lc.baseplaymodule.subscribe

import app.storagelistener.MultiStorageCapsListener
import app.storagelistener.StorageCapacityListener

/**
 * 设备推送的订阅表：播放页与插件按名字登记（同名后登记的替换先登记的），离开时按名字注销。
 */
class SubscribeManager private constructor() {
    private val subscribers = LinkedHashMap<String, FragmentSubscriber>()

    fun register(key: String, subscriber: FragmentSubscriber) {
        subscribers[key] = subscriber
    }

    fun subscribe(key: String, subscriber: FragmentSubscriber) {
        register(key, subscriber)
    }

    fun unregister(key: String) {
        subscribers.remove(key)
    }

    private val multiStorageCapsListeners = LinkedHashSet<MultiStorageCapsListener>()
    private val storageCapacityListeners = LinkedHashSet<StorageCapacityListener>()

    /** Pages that hear a device's storages becoming full (std_multiStorageCaps, StorageCapacity). */
    fun registerMultiStorageCapsListener(listener: MultiStorageCapsListener) {
        multiStorageCapsListeners.add(listener)
    }

    fun unRegisterMultiStorageCapsListener(listener: MultiStorageCapsListener) {
        multiStorageCapsListeners.remove(listener)
    }

    fun registerStorageCapacityListener(listener: StorageCapacityListener) {
        storageCapacityListeners.add(listener)
    }

    fun unRegisterStorageCapacityListener(listener: StorageCapacityListener) {
        storageCapacityListeners.remove(listener)
    }

    companion object {
        private val manager by lazy { SubscribeManager() }

        @JvmStatic
        fun getInstance(): SubscribeManager = manager

        @JvmStatic
        fun instance(): SubscribeManager = manager
    }

    // live lock fragment
    fun unsubscribe(key: String) {
        unregister(key)
    }
}

/** The same table under the name the record pages register their storage listeners with. */
typealias StorageSubscribeManager = SubscribeManager
