/*
 * Implementers decide what cancel does; the interface fixes only the call.
 */
package task

/**
 * 一个可以取消的延时任务。
 */
interface CancellableTask {
    fun cancel()
}
