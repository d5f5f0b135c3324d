/*
 * Extension helpers that await a Deferred on the main thread and pass its outcome to a
 * ResultCallback, for activities, dialogs, dialog fragments and fragments, optionally wrapping the
 * wait in the host's loading indicator. Each variant catches BusinessException separately and
 * sends server error codes to ErrorReporter. The activity variant also reacts to specific codes
 * with events or a toast. Lifecycle-bound hosts launch in lifecycleScope, while the dialog variant
 * uses a new main-thread scope and checks isShowing before delivering results. submitInHost
 * forwards to the activity variant through the host activity.
 */
package com.mm.android.sweeper.base.base

import androidx.lifecycle.lifecycleScope
import com.lc.stl.exception.BusinessException
import com.mm.android.business.event.BusinessEvent
import com.mm.android.sweeper.base.R
import logging.Logger
import errors.ErrorCodeChecker
import event.BaseEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mvp.BaseCallback
import mvp.IntentPresenter
import org.greenrobot.eventbus.EventBus
import errors.ErrorReporter
import toast.ToastUtils

/**
 * Exceptions from ToastUtils are swallowed here and do not reach the caller.
 */
fun showToastRes(resId: Int) {
    try {
        ToastUtils.showRes(resId)
    } catch (e: java.lang.Exception) {
    }
}

fun showToast(msg: String) {
    try {
        ToastUtils.showText(msg)
    } catch (e: java.lang.Exception) {
    }
}

fun <T> SweeperBaseActivity<*>.submitInActivity(
    deferred: Deferred<T>,
    result: ResultCallback<T>,
    showLoading: Boolean
) {
    // Logs only the message of exceptions that escape the try block, such as one thrown from
    // onFailure; an exception without a message is not logged.
    val handler = CoroutineExceptionHandler { _, exception ->
        exception.message?.let {
            Logger.error("SweeperBaseActivity 异常信息：$it")
        }
    }
    lifecycleScope.launch(handler) {
        if (showLoading) {
            this@submitInActivity.showLoading()
        }
        try {
            val data = deferred.await()
            // If onSuccess itself throws, the generic branch below catches it and calls onFailure.
            result.onSuccess(data)
        } catch (e: CancellationException) {
            e.printStackTrace()
            Logger.info("任务取消 onCancel ")
        } catch (e: BusinessException) {
            e.printStackTrace()
            Logger.info("任务异常 BusinessException")
            result.onFailure(e)
            // Server errors are reported. Otherwise, code 12100 posts a device-delete event
            // followed by a back-to-home event, and 13002 shows the offline tip toast. In every
            // case onFailure has already run.
            if (ErrorCodeChecker.isServerError(e.errorCode)) {
                ErrorReporter.report(e.errorCode)
            } else if (e.errorCode == 12100) {
                //设备已经删除
                EventBus.getDefault().post(BaseEvent("sweeper_device_delete"))
                EventBus.getDefault().post(BusinessEvent(BusinessEvent.BACK_TO_HOME))
            } else if (e.errorCode == 13002) {
                this@submitInActivity.showToast(R.string.sweeper_offline_tips)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result.onFailure(e)
        }
        // Skipped if a catch branch throws, because the exception then leaves the coroutine before
        // reaching this point.
        if (showLoading) {
            this@submitInActivity.dismissLoading()
        }
    }
}

fun <T> SweeperBaseDialog.submitInDialog(
    deferred: Deferred<T>,
    result: ResultCallback<T>,
    showLoading: Boolean = false
) {
    // This scope is not tied to the dialog, so the coroutine outlives dismissal, and the isShowing
    // checks keep callbacks from reaching a closed dialog.
    CoroutineScope(Dispatchers.Main).launch {
        // Captured once so the dismiss matches the show: a dialog closed during the wait still
        // clears the loading it started, and a dialog hidden at the start never touches it.
        val loadingShown = showLoading && this@submitInDialog.isShowing
        if (loadingShown) {
            this@submitInDialog.activity.showLoading()
        }
        try {
            val data = deferred.await()
            if (this@submitInDialog.isShowing) {
                result.onSuccess(data)
            }
        } catch (e: BusinessException) {
            e.printStackTrace()
            if (ErrorCodeChecker.isServerError(e.errorCode)) {
                ErrorReporter.report(e.errorCode)
            }
            if (this@submitInDialog.isShowing) {
                result.onFailure(e)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (this@submitInDialog.isShowing) {
                result.onFailure(e)
            }
        }
        if (loadingShown) {
            this@submitInDialog.activity.dismissLoading()
        }
    }
}

fun <T> SweeperBaseDialogFragment<*>.submitInDialogFragment(
    deferred: Deferred<T>,
    result: ResultCallback<T>,
    showLoading: Boolean = false
) {
    val handler = CoroutineExceptionHandler { _, exception ->
        exception.message?.let {
            Logger.error("SweeperBaseDialogFragment 异常信息：$it")
        }
    }
    lifecycleScope.launch(handler) {
        if (showLoading) {
            this@submitInDialogFragment.showLoading()
        }
        try {
            val data = deferred.await()
            result.onSuccess(data)
        } catch (e: CancellationException) {
            e.printStackTrace()
        } catch (e: BusinessException) {
            if (ErrorCodeChecker.isServerError(e.errorCode)) {
                ErrorReporter.report(e.errorCode)
            }
            result.onFailure(e)
        } catch (e: Exception) {
            e.printStackTrace()
            result.onFailure(e)
        }
        if (showLoading) {
            this@submitInDialogFragment.dismissLoading()
        }
    }
}

fun <T> SweeperBaseFragment<out IntentPresenter>.submitInFragment(
    deferred: Deferred<T>,
    result: ResultCallback<T>,
    showLoading: Boolean = false
) {
    val handler = CoroutineExceptionHandler { _, exception ->
        exception.message?.let {
            Logger.error("SweeperBaseFragment 异常信息：$it")
        }
    }
    lifecycleScope.launch(handler) {
        if (showLoading) {
            this@submitInFragment.showLoading()
        }
        try {
            val data = deferred.await()
            result.onSuccess(data)
        } catch (e: CancellationException) {
            e.printStackTrace()
        } catch (e: BusinessException) {
            if (ErrorCodeChecker.isServerError(e.errorCode)) {
                ErrorReporter.report(e.errorCode)
            }
            result.onFailure(e)
        } catch (e: Exception) {
            e.printStackTrace()
            result.onFailure(e)
        }
        if (showLoading) {
            this@submitInFragment.dismissLoading()
        }
    }
}

fun <T> PlayNetworkCallback<out BaseCallback>.submitInHost(
    deferred: Deferred<T>,
    result: ResultCallback<T>,
    showLoading: Boolean = false
) {
    val activity = getHostActivity()
    // With no host activity nothing runs, and neither callback is invoked.
    if (activity != null) {
        activity.submitInActivity(deferred, result, showLoading)
    }
}
