package com.mm.android.iotdeviceadd.helper

import com.lc.stl.exception.BusinessException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import logging.Logger

/**
 * Logs any upstream error and swallows it.
 */
fun <T> Flow<T>.catch(): Flow<T> = catchThrowable { }

/**
 * Non-business errors are swallowed without logging. A BusinessException goes to block, which by
 * default shows a toast with its error description.
 */
fun <T> Flow<T>.catchBusiness(
    block: suspend (BusinessException) -> Unit = { showToast(BusinessErrorHelper.getErrorDescription(it)) }
): Flow<T> = catch {
    if (it is BusinessException) {
        block(it)
    }
}

/**
 * Logs the error, hands a [ThingsException] to [block] and rethrows anything else.
 */
inline fun <T> Flow<T>.catchThings(crossinline block: suspend (Throwable) -> Unit): Flow<T> = catchThrowable {
    // Throwing here sends the error downstream after it has already been logged.
    if (it !is ThingsException) {
        throw it
    }
    block(it)
}

inline fun <T> Flow<T>.catchThrowable(crossinline block: suspend (Throwable) -> Unit): Flow<T> = catch {
    Logger.print("316661", "catchThrowable###$it")
    block(it)
}
