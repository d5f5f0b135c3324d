package com.mm.android.iotdeviceadd.helper

import com.mm.android.iotdeviceadd.base.BaseViewModelActivity

/**
 * The AutoReport is created only on first access, and name defaults to "unDefined".
 */
fun BaseViewModelActivity<*>.lazyAutoReport(name: String = "unDefined") = lazy {
    autoReport(name)
}

private fun BaseViewModelActivity<*>.autoReport(name: String): AutoReport {
	return AutoReport(this, name)
}
