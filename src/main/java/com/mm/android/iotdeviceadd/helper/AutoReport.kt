/*
 * Logs how long an activity stays resumed: building the reporter registers it on the activity's
 * lifecycle, onResume stamps the time and each onPause logs the milliseconds since that stamp.
 */
package com.mm.android.iotdeviceadd.helper

import com.mm.android.iotdeviceadd.base.BaseViewModelActivity

/**
 * Nothing is observed until the delegated property is first read, because that read builds and
 * registers the reporter.
 */
fun BaseViewModelActivity<*>.lazyAutoReport(name: String = "unDefined") = lazy {
    autoReport(name)
}

private fun BaseViewModelActivity<*>.autoReport(name: String): AutoReport {
	return AutoReport(this, name)
}

/**
 * 页面停留的自动上报：页面每次显示到离开记下停留时长，写入日志
 */
class AutoReport(activity: BaseViewModelActivity<*>, private val name: String) : androidx.lifecycle.DefaultLifecycleObserver {
    private var shownAt = 0L

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
        shownAt = System.currentTimeMillis()
    }

    override fun onPause(owner: androidx.lifecycle.LifecycleOwner) {
        logging.Logger.info("iotPage", "$name shown ${System.currentTimeMillis() - shownAt} ms")
    }
}
