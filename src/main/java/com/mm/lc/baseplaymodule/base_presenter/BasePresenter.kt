package com.mm.lc.baseplaymodule.base_presenter

import functions.Action
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

/**
 * 持有 View 弱引用的 Presenter 基类：attach 绑定，detach 解绑，destroy 释放
 */
open class BasePresenter<out V> {

    @get:JvmName("viewRefValue")
    var viewRef: WeakReference<@UnsafeVariance V>? = null
        private set

    fun getViewRef(): WeakReference<@UnsafeVariance V>? = viewRef

    fun getViewReference(): WeakReference<@UnsafeVariance V>? = viewRef

    fun viewReference(): WeakReference<@UnsafeVariance V>? = viewRef

    fun reference(): WeakReference<@UnsafeVariance V>? = viewRef

    open fun attach(view: @UnsafeVariance V) {
        viewRef = WeakReference(view)
    }

    fun attachView(view: @UnsafeVariance V) {
        attach(view)
    }

    open fun detach() {
        viewRef?.clear()
        viewRef = null
    }

    fun detachView() {
        detach()
    }

    open fun destroy() {
    }

    /** The page is destroyed: destroy, under the name the record pages' presenters override. */
    open fun onDestroy() {
        destroy()
    }

    /** func runs off the main thread; its result or failure reaches the callback on the main thread. */
    fun <T> runAsync(callback: ResultCallback<T>?, func: Action<T>): Job =
        object : CoroutinePresenter<PlayView> {}.executeAsync(callback, func = func)

    /** The page is gone: the view is let go. */
    open fun release() {
        detach()
    }
}
