/*
 * Holds two optional callbacks for a loading indicator. showLoading and dismissLoading call them
 * if they are set and do nothing otherwise. lazyCoroutineConfig builds one on first access and
 * applies its block to set them.
 */
package com.lc.lib.coroutine

/**
 * 协程/流执行时的界面配置：加载框的显示与关闭。
 */
class CoroutineConfig {

    private var onShowLoading: (() -> Unit)? = null
    private var onDismissLoading: (() -> Unit)? = null

    fun setOnShowLoading(action: () -> Unit) {
        onShowLoading = action
    }

    fun setOnDismissLoading(action: () -> Unit) {
        onDismissLoading = action
    }

    fun showLoading() {
        onShowLoading?.invoke()
    }

    fun dismissLoading() {
        onDismissLoading?.invoke()
    }
}

fun lazyCoroutineConfig(init: CoroutineConfig.() -> Unit): Lazy<CoroutineConfig> = lazy { CoroutineConfig().apply(init) }
