/*
 * Each loadAvatarBitmap call queues work on one shared thread, so downloads run one at a time in
 * call order, and each result is posted back through a main-looper Handler.
 */
package com.mm.android.mine.controller

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.net.URL
import java.util.concurrent.Executors

/**
 * 我的页的头像加载：在后台线程下载并解码头像，回到主线程交给页面；失败时交回 null。
 */
object MineController {

    interface MineView {
        fun onAvatarBitmapLoaded(bitmap: Bitmap?)
    }

    /**
     * A single thread for the whole process, so a slow download delays every avatar request queued
     * after it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun loadAvatarBitmap(view: MineView, url: String) {
        executor.execute {
            val bitmap = try {
                // use closes the stream even if decoding throws; decodeStream returns null for
                // data it cannot decode, so null can arrive without an exception.
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                // Any failure, such as a malformed URL or a network error, becomes null instead of
                // escaping the worker thread.
                null
            }
            mainHandler.post { view.onAvatarBitmapLoaded(bitmap) }
        }
    }
}
