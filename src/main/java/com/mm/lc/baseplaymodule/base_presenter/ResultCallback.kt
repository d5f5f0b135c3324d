/*
 * Async result callback: onSuccess is required, onFailure defaults to nothing.
 */
package com.mm.lc.baseplaymodule.base_presenter

/**
 * 异步操作结果回调
 */
interface ResultCallback<T> {

    fun onSuccess(response: T)

    fun onFailure(e: Exception) {
    }
}
