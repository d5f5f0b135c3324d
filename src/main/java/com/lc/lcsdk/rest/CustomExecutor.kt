/*
 * Provides one lazily built, process-wide thread pool that takes Callable or Runnable tasks
 * through sumbit; idle threads, core ones included, exit after three seconds.
 */
package com.lc.lcsdk.rest

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CustomExecutor private constructor() {

    private val mThreadPool: ExecutorService

    init {
        val cpuNum = Runtime.getRuntime().availableProcessors()
        val corePoolSize = 4
        val maximumPoolSize = cpuNum * 16 + 1
        val keepAliveTime: Long = 3
        val queueSize = cpuNum * 2 + 2

        // Threads beyond four start only once the queue (2·CPUs+2, e.g. 18 on 8 CPUs) is full;
        // when threads are also at maximum, the oldest queued task is dropped and its Future never
        // completes.
        mThreadPool = ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
            TimeUnit.SECONDS, LinkedBlockingQueue(queueSize),
            ThreadPoolExecutor.DiscardOldestPolicy()).also { it.allowCoreThreadTimeOut(true) }
    }

    fun sumbit(task: Callable<out Any>): Future<out Any> {
        return mThreadPool.submit(task)
    }

    fun sumbit(task: Runnable): Future<out Any> {
        return mThreadPool.submit(task)
    }

    companion object{
        @Volatile
        private var sInstance: CustomExecutor? = null

        @JvmStatic
        fun getInstance() : CustomExecutor{
            // Double-checked locking on the volatile field builds the pool once, even under
            // concurrent first calls.
            if(sInstance == null){
                synchronized(CustomExecutor::class.java){
                    if(sInstance == null){
                        sInstance = CustomExecutor()
                    }
                }
            }

            return sInstance!!
        }
    }
}
