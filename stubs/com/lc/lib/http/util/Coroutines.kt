// Stand-in for the maker's HTTP library (com.lc.lib.http.util): starts a coroutine on a dispatcher,
// under a job the caller keeps so it can cancel the work.
package com.lc.lib.http.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as coroutineLaunch

fun launchWith(job: Job, dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(job + dispatcher).coroutineLaunch(block = block)

fun launchRequest(job: Job, dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
    launchWith(job, dispatcher, block)

fun Job.launch(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
    launchWith(this, dispatcher, block)
