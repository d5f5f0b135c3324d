package com.mm.lc.media.preview.plugin

import logging.AppLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * 实况预览和录像回放状态管理器
 * 单例模式,提供模式切换和状态监听功能
 *
 * 使用示例:
 * ```
 * // 监听模式变化
 * PlayStatusManager.getInstance().addModeListener("subscriber") { mode ->
 *     when (mode) {
 *         PlayMode.LIVE_PREVIEW -> {
 *             // 处理实况预览模式
 *         }
 *         PlayMode.RECORD_PLAYBACK -> {
 *             // 处理录像回放模式
 *         }
 *     }
 * }
 *
 * // 切换模式
 * PlayStatusManager.getInstance().switchToLivePreview()
 * PlayStatusManager.getInstance().switchToRecordPlayback()
 *
 * // 获取当前模式
 * val isLivePreview = PlayStatusManager.getInstance().getIsLivePreview()
 * ```
 */
class PlayStatusManager private constructor() {
    /**
     * 播放模式枚举
     */
    enum class PlayMode {
        /** 实况预览模式 */
        LIVE_PREVIEW,

        /** 录像回放模式 */
        RECORD_PLAYBACK
    }

    // 当前播放模式(默认为实况预览)
    @Volatile
    private var mode: PlayMode = PlayMode.LIVE_PREVIEW
    // 模式变化监听器集合
    // 线程安全的Map,使用listener的唯一标识作为key，确保unregister时能准确移除
    private val listeners: ConcurrentHashMap<String, (PlayMode) -> Unit> = ConcurrentHashMap()

    /**
     * Reads the volatile field, so a switch made on any thread is seen here.
     */
    fun getIsLivePreview(): Boolean {
        return mode == PlayMode.LIVE_PREVIEW
    }

    fun getIsRecordPlayback(): Boolean {
        return mode == PlayMode.RECORD_PLAYBACK
    }

    /**
     * 设置播放模式
     * 当模式发生变化时,会通知所有监听器
     *
     * @param newMode 新的播放模式
     */
    private fun setPlayMode(newMode: PlayMode) {
        // Listeners fire only on a real change; switching to the current mode again notifies no
        // one.
        if (mode != newMode) {
            mode = newMode
            // 通知所有监听器
            // 创建副本避免并发修改异常
            val listenersCopy: MutableList<(PlayMode) -> Unit> =
                ArrayList(listeners.values)
            // Listeners run on the switching thread over a snapshot, so one may add or remove
            // listeners without affecting this pass.
            for (listener in listenersCopy) {
                listener(newMode)
            }
        }
    }

    /**
     * 注册模式变化监听器
     *
     * @param subscriber 监听者的唯一标识
     * @param listener 模式变化监听器
     */
    fun addModeListener(subscriber: String, listener: (PlayMode) -> Unit) {
        // A second call with the same subscriber replaces its listener, so each key holds at most
        // one.
        listeners.put(subscriber, listener)
    }

    /**
     * 取消注册模式变化监听器
     *
     * @param subscriber 要取消的监听者的唯一标识
     */
    fun removeModeListener(subscriber: String) {
        // Removing a key that was never added does nothing.
        listeners.remove(subscriber)
    }

    /**
     * 切换到实况预览模式
     * 便捷方法,等同于 setPlayMode(PlayMode.LIVE_PREVIEW)
     */
    fun switchToLivePreview() {
        AppLogger.getInstance().log("PlayStatusManager-------- switchToLivePreview")
        setPlayMode(PlayMode.LIVE_PREVIEW)
    }

    /**
     * 切换到录像回放模式
     * 便捷方法,等同于 setPlayMode(PlayMode.RECORD_PLAYBACK)
     */
    fun switchToRecordPlayback() {
        AppLogger.getInstance().log("PlayStatusManager-------- switchToRecordPlayback")
        setPlayMode(PlayMode.RECORD_PLAYBACK)
    }

    /** The AI text search plays the messages' records, so it runs while the page plays records. */
    fun isAiSearching(): Boolean = getIsRecordPlayback()

    /** Leaving the search returns the page to its live view. */
    fun resetMode() = switchToLivePreview()

    // live preview fragment
    /** Whether the live page is in picture-in-picture; the page sets it as it enters and leaves. */
    @Volatile
    private var inPip = false

    fun isInPip(): Boolean = inPip

    fun setInPip(isInPip: Boolean) {
        inPip = isInPip
    }

    /** Live play may start only while the page shows its live view, not a record. */
    fun isPlayEnabled(): Boolean = getIsLivePreview()

    companion object {
        // 单例实例(懒加载,线程安全)
        @get:JvmName("instanceValue")
        private val instance: PlayStatusManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The private constructor makes this the only instance, created on the first
            // getInstance call.
            PlayStatusManager()
        }

        /**
         * 获取 PlayStatusManager 单例实例
         *
         * @return PlayStatusManager 实例
         */
        fun getInstance(): PlayStatusManager {
            return instance
        }

        fun instance(): PlayStatusManager = instance
    }
}
