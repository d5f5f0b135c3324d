package com.mm.lc.baseplaymodule.base_presenter

import functions.Action
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job

/***
 * 异步操作中间控制者
 */
interface CoroutinePresenter<T: PlayView> {

    /**
     * This T belongs to the method and shadows the interface's PlayView-bound T.
     */
    fun <T> asynch(callback: ResultCallback<T?>? = null,
                   start: CoroutineStart = CoroutineStart.DEFAULT,
                   func: Action<T?>): Job

}
