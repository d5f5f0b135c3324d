/*
 * Runs an action at once if the MQTT connection is up; otherwise posts it to the main thread to
 * run after 500 ms. cancelPending drops any such delayed action.
 */
package viewmodel

import android.os.Handler
import android.os.Looper
import logging.Logger
import mqtt.MqttConnection

class ConnectionWaiter {


    /**
     * The main-thread handler is created only on first use.
     */
    private val handlerLazy = lazy { createMainHandler() }
    private fun getHandler(): Handler = handlerLazy.value
    private fun createMainHandler() = Handler(Looper.getMainLooper())

    private var pendingRunnable: Runnable? = null

    fun cancelPending() {
        // isInitialized avoids creating a handler just to clear it. The null token removes every
        // callback and message posted to this handler.
        if (handlerLazy.isInitialized()) getHandler().removeCallbacksAndMessages(null)
        pendingRunnable = null
    }

    fun checkConnectAndRun(func: () -> Unit, host: String? = null) {
        if (MqttConnection.isConnected()) {
            Logger.instance.log("updateMQTTConnect  isConnect")
            func.invoke()
        } else {
            Logger.instance.log("updateMQTTConnect  isNotConnect")
            // Not connected yet: run the action on the main thread after a short delay
            pendingRunnable = Runnable {
                notifyNotConnected(func)
            }
            getHandler().postDelayed(pendingRunnable!!, 500L)
        }
    }

    private fun notifyNotConnected(func: () -> Unit) {
        Logger.instance.log("updateMQTTConnect  isNotConnect----")
        func.invoke()
    }
}
