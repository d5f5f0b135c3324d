/*
 * Helpers around LcCoroutineManager and kotlinx coroutines. The lazy factories create a manager
 * bound to an owner's scope only on first access. The suspend wrappers run a block on IO or Main
 * and return after it ends. The Flow operators set the dispatcher, catch errors, chain inner
 * flows, collect in a manager's scope and toggle a CoroutineConfig's loading. Most names are
 * aliases that delegate to a single implementation.
 */
package com.lc.lib.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

// ---- 延迟创建的协程管理器（owner 为 LifecycleOwner 时随其销毁而取消）----

fun lazyCoroutineManager(owner: Any? = null): Lazy<LcCoroutineManager> = lazy { LcCoroutineManager(scopeOf(owner)) }

/**
 * Each of these names delegates to lazyCoroutineManager with the same owner.
 */
fun lcCoroutineManager(owner: Any? = null): Lazy<LcCoroutineManager> = lazyCoroutineManager(owner)

fun coroutineManager(owner: Any? = null): Lazy<LcCoroutineManager> = lazyCoroutineManager(owner)

fun lazyCoroutine(owner: Any? = null): Lazy<LcCoroutineManager> = lazyCoroutineManager(owner)

fun coroutineOf(owner: Any? = null): Lazy<LcCoroutineManager> = lazyCoroutineManager(owner)

fun lazyCoroutineScope(owner: Any? = null): Lazy<LcCoroutineManager> = lazyCoroutineManager(owner)

fun lazyScope(owner: Any? = null): Lazy<LcCoroutineManager> = lazyCoroutineManager(owner)

fun createLazyScope(owner: Any? = null): Lazy<LcCoroutineManager> = lazyCoroutineManager(owner)

fun lazyLifecycleScope(owner: Any? = null): Lazy<LcCoroutineManager> = lazyCoroutineManager(owner)

// ---- 在 IO 线程执行一段代码并返回结果 ----

suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

/**
 * Each of these switches to IO, suspends until the block ends and returns its result. The caller
 * then resumes on its own dispatcher.
 */
suspend fun <T> withJobContext(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> withJob(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> runInBackground(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> runBlock(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> runTask(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

/** 在任务 job 中（IO 线程）执行 */
suspend fun <T> runInJob(job: CoroutineScope, block: suspend CoroutineScope.() -> T): T =
    withContext(job.coroutineContext + Dispatchers.IO, block)

/**
 * Uses the LcJob's own context, which is set when its body starts, so the block runs under that
 * job and ends when the job is cancelled.
 */
suspend fun <T> LcJob.runInJob(block: suspend CoroutineScope.() -> T): T = runInJob(this, block)

/**
 * Both names delegate to runInJob with the given scope.
 */
suspend fun <T> runOnIo(job: CoroutineScope, block: suspend CoroutineScope.() -> T): T = runInJob(job, block)

suspend fun <T> runSuspend(job: CoroutineScope, block: suspend CoroutineScope.() -> T): T = runInJob(job, block)

// ---- 线程切换，可链式调用 ----

suspend fun withMain(block: suspend CoroutineScope.() -> Unit): CoroutineScopeChain {
    // The block runs to completion on Main before the chain object comes back, so links run one
    // after another. Example: withIO { load() }.withMain { show() }.
    withContext(Dispatchers.Main, block)
    return CoroutineScopeChain
}

/**
 * Same as withMain, but the block runs on IO.
 */
suspend fun withIO(block: suspend CoroutineScope.() -> Unit): CoroutineScopeChain {
    withContext(Dispatchers.IO, block)
    return CoroutineScopeChain
}

/** withMain/withIO 的返回值，用于继续串联下一段 */
object CoroutineScopeChain {
    /**
     * Fully qualified so the call reaches the top-level function, not this method itself.
     */
    suspend fun withMain(block: suspend CoroutineScope.() -> Unit): CoroutineScopeChain = com.lc.lib.coroutine.withMain(block)

    suspend fun withIO(block: suspend CoroutineScope.() -> Unit): CoroutineScopeChain = com.lc.lib.coroutine.withIO(block)
}

// ---- Flow ----

/** 把一个挂起调用包成冷流，收集时在 IO 线程执行 */
fun <T> suspendFlow(block: suspend () -> T): Flow<T> = flow { emit(block()) }.flowOn(Dispatchers.IO)

/**
 * Alias of suspendFlow.
 */
fun <T> flowOfSuspend(block: suspend () -> T): Flow<T> = suspendFlow(block)

/**
 * flowOn moves only the upstream work to IO. The collector keeps its own context.
 */
fun <T> wrapFlow(source: Flow<T>): Flow<T> = source.flowOn(Dispatchers.IO)

fun <T> Flow<T>.flowOnIo(): Flow<T> = flowOn(Dispatchers.IO)

/**
 * Upstream runs on Main. The collector keeps its own context.
 */
fun <T> Flow<T>.flowOnMain(): Flow<T> = flowOn(Dispatchers.Main)

/**
 * Same as flowOnIo.
 */
fun <T> Flow<T>.withDispatchers(): Flow<T> = flowOn(Dispatchers.IO)

/**
 * catch sees only upstream exceptions. After action returns, the flow completes normally unless
 * action throws.
 */
fun <T> Flow<T>.catchThrowable(action: suspend (Throwable) -> Unit): Flow<T> = catch { e -> action(e) }

/**
 * flatMapConcat collects each inner flow fully before taking the next upstream value.
 */
@OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
fun <T, R> Flow<T>.transformWithFlow(transform: suspend (T) -> Flow<R>): Flow<R> = flatMapConcat { transform(it) }

/** 在 manager 的作用域中收集，回调在主线程 */
fun <T> Flow<T>.collectOnMain(manager: LcCoroutineManager, action: suspend (T) -> Unit) =
    onEach { action(it) }.flowOn(Dispatchers.Main).launchIn(manager.scope())

/** 收集开始时显示加载框，结束（含异常）时关闭 */
fun <T> Flow<T>.flowConfig(config: CoroutineConfig): Flow<T> =
    onStart { config.showLoading() }.onCompletion { config.dismissLoading() }
