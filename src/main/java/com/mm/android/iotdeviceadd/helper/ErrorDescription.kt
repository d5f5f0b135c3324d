/*
 * Gives a business error's display text: its own description when non-empty, otherwise text
 * formatted from the exception.
 */
package com.mm.android.iotdeviceadd.helper

import android.text.TextUtils
import com.lc.stl.exception.BusinessException
import app.calvarex.IotDeviceAddState

val BusinessException.displayMessage: String
	get() = if (!TextUtils.isEmpty(errorDescription)) errorDescription!! else IotDeviceAddState.formatError(this)
