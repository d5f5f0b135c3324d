package com.mm.lc.baseplaymodule.base_presenter

import functions.Action
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/***
 * 异步操作中间控制者
 */
interface CoroutinePresenter<T: PlayView> {

    /**
     * This T belongs to the method and shadows the interface's PlayView-bound T.
     */
    fun <T> asynch(callback: ResultCallback<T?>? = null,
                   start: CoroutineStart = CoroutineStart.DEFAULT,
                   func: Action<T?>): Job = executeAsync(callback, start, func)

    /**
     * asynch for a callback of the result's own type: func runs off the main thread; its result or
     * failure reaches the callback on the main thread.
     */
    fun <R> executeAsync(callback: ResultCallback<R>?,
                         start: CoroutineStart = CoroutineStart.DEFAULT,
                         func: Action<R>): Job =
        CoroutineScope(Dispatchers.Main).launch(start = start) {
            val result = try {
                withContext(Dispatchers.IO) { func() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                callback?.onFailure(e)
                return@launch
            }
            callback?.onSuccess(result)
        }

    /** executeAsync under the name the region editors call. */
    fun <R> async(callback: ResultCallback<R>?, func: Action<R>): Job = executeAsync(callback, func = func)

}
