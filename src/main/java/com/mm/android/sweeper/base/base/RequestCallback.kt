package com.mm.android.sweeper.base.base

/**
 * The answer of one sweeper cloud request: its response data, or the exception it failed with.
 */
interface RequestCallback<T> {
    fun onSuccess(response: T)

    fun onFailure(e: Exception)
}
