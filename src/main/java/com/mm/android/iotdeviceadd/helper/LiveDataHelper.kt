/*
 * Extensions that start collecting a Flow in a BaseViewModelActivity's lifecycleScope and call
 * success for each value, so collection is cancelled with that scope; launchWithLoading also wraps
 * the collection in the activity's loading indicator.
 */
package com.mm.android.iotdeviceadd.helper

import androidx.lifecycle.lifecycleScope
import com.mm.android.iotdeviceadd.base.BaseViewModelActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**********************************************************
 *****************Activity
 ***********************************************************/

fun <T> Flow<T>.collectInLifecycle(
    activity: BaseViewModelActivity<*>,
    success: (T) -> Unit = { },
): Job = onEach { success(it) }.launchIn(activity.lifecycleScope)

fun <T> Flow<T>.launchWithLoading(
    activity: BaseViewModelActivity<*>,
    success: (T) -> Unit = { },
): Job = onEach { success(it) }.onStart {
    activity.showLoading()
}.onCompletion {
    // onCompletion runs on normal end, on an upstream error and on cancellation, so the indicator
    // is dismissed in each case while an error still propagates.
    activity.dismissLoading()
}.launchIn(activity.lifecycleScope)
