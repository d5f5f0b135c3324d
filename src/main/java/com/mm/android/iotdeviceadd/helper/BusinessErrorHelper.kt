package com.mm.android.iotdeviceadd.helper

import com.lc.stl.exception.BusinessException
import toast.ToastUtils

/**
 * The text shown for a business error of the add flow: its own description, else the add flow's
 * message for its code.
 */
object BusinessErrorHelper {
    fun getErrorDescription(e: BusinessException): String = e.displayMessage
}

fun showToast(message: String) {
    ToastUtils.showToast(message)
}

/** The error's text, in the two forms the add flow calls it. */
fun BusinessException.getErrorDescription(): String = BusinessErrorHelper.getErrorDescription(this)

@JvmName("errorDescriptionOf")
fun getErrorDescription(e: BusinessException): String = BusinessErrorHelper.getErrorDescription(e)
