/*
 * Holds optional lambdas for the start, end, error and result events of a network configuration
 * run, plus one report object per instance. Each onX method stores its lambda, replacing any
 * earlier one, and the private setters leave these methods as the only way to set them. Each
 * lambda stays null until registered.
 */
package netconfig

import com.lc.net.config.bean.NetConfigReportInfo

/**
 * Network configuration callbacks
 */
open class NetConfigCallbacks {
    var startCallback: (() -> Unit)? = null
        private set
    var endCallback: (() -> Unit)? = null
        private set
    var errorCallback: ((Int, String) -> Unit)? = null
        private set
    var resultCallback: ((NetConfigReportInfo) -> Unit)? = null
        private set
    val reportInfo = NetConfigReportInfo()

    fun onError(block: (Int, String) -> Unit) {
        errorCallback = block
    }

    fun onEnd(block: () -> Unit) {
        endCallback = block
    }

    fun onResult(block: (NetConfigReportInfo) -> Unit) {
        resultCallback = block
    }

    open fun onStart(block: () -> Unit) {
        startCallback = block
    }
}
