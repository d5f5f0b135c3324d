/*
 * Starts tasks in one scope and hands back an LcJob for each. start creates the coroutine lazily,
 * stores its Job in the LcJob, and only then starts it. The LcJob is both the task's handle and
 * the scope its body runs in. In catching launches, an error is stored and passed on Main to the
 * handler set by onError, even when the handler is set after the failure. scopeOf picks an owner's
 * lifecycleScope or a new Main scope.
 */
package com.lc.lib.coroutine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 协程管理：在一个作用域里启动任务，页面销毁时统一取消。
 * 默认作用域运行在主线程，任务内的耗时操作用 withIoContext 等切到 IO。
 */
class LcCoroutineManager(private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)) {

    /**
     * Same object as scope().
     */
    val scope: CoroutineScope
        get() = coroutineScope

    fun scope(): CoroutineScope = coroutineScope

    /** 启动一个任务；代码块的接收者与参数都是该任务本身 */
    fun launch(block: suspend LcJob.(LcJob) -> Unit): LcJob = start(EmptyCoroutineContext, false, block)

    fun launchOnMain(block: suspend LcJob.(LcJob) -> Unit): LcJob = start(Dispatchers.Main, false, block)

    fun launchOnIo(block: suspend LcJob.(LcJob) -> Unit): LcJob = start(Dispatchers.IO, false, block)

    /** 启动一个任务，异常不抛出，交给 onError 注册的回调（主线程） */
    fun launchCatching(block: suspend LcJob.(LcJob) -> Unit): LcJob = start(EmptyCoroutineContext, true, block)

    private fun start(context: CoroutineContext, catching: Boolean, block: suspend LcJob.(LcJob) -> Unit): LcJob {
        val lcJob = LcJob()
        // LAZY start keeps the body from running until job is stored. lifecycleScope dispatches on
        // Main.immediate, so with the default start the body could begin, and call cancel, while
        // job is still null.
        val job = coroutineScope.launch(context, CoroutineStart.LAZY) {
            // Until this runs, the LcJob's coroutineContext is empty.
            lcJob.context = coroutineContext
            if (catching) {
                try {
                    block(lcJob, lcJob)
                } catch (e: kotlinx.coroutines.CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    withContext(Dispatchers.Main) { lcJob.fail(e) }
                }
            } else {
                // Without catching, the exception goes to the scope. With the SupervisorJob scopes
                // used here, sibling tasks keep running, but the exception still reaches the
                // uncaught exception handler.
                block(lcJob, lcJob)
            }
        }
        lcJob.job = job
        job.start()
        return lcJob
    }

    /**
     * Cancels every task. The scope cannot start new ones afterwards. When it is an owner's
     * lifecycleScope, that scope is cancelled too.
     */
    fun cancel() {
        coroutineScope.cancel()
    }

    fun cancelAll() {
        cancel()
    }
}

/**
 * LcCoroutineManager 启动的一个任务，也是该任务内的协程作用域。
 */
class LcJob internal constructor() : CoroutineScope {

    internal var job: Job? = null
    internal var context: CoroutineContext = EmptyCoroutineContext
    private var error: Throwable? = null
    private var errorHandler: ((Throwable) -> Unit)? = null

    override val coroutineContext: CoroutineContext
        get() = context

    fun cancel() {
        job?.cancel()
    }

    /**
     * False while no Job is stored.
     */
    fun isCancelled(): Boolean = job?.isCancelled == true

    fun isCompleted(): Boolean = job?.isCompleted == true

    /**
     * Sharing the lock with onError means a failure and a late handler registration cannot miss
     * each other.
     */
    @Synchronized
    internal fun fail(e: Throwable) {
        error = e
        errorHandler?.invoke(e)
    }

    @Synchronized
    fun onError(handler: (Throwable) -> Unit): LcJob {
        errorHandler = handler
        // An error recorded earlier is passed at once, on the caller's thread.
        error?.let { handler(it) }
        return this
    }
}

/** 取作用域：LifecycleOwner 用其 lifecycleScope（销毁时自动取消），其余新建主线程作用域 */
internal fun scopeOf(owner: Any?): CoroutineScope =
    if (owner is LifecycleOwner) owner.lifecycleScope else CoroutineScope(SupervisorJob() + Dispatchers.Main)
