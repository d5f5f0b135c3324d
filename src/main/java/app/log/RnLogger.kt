package app.log

import rnlog.RnLogger as BridgeLog

/**
 * The React Native protocols' debug log; it writes through the bridge's log (rnlog.RnLogger).
 */
object RnLogger {
    fun debug(message: String) {
        BridgeLog.log(message, null)
    }
}
