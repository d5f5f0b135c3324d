/*
 * Runs a callback once MQTT is taken to be ready: immediately when the global connection, or the
 * connection to the given host, is already up, otherwise after a fixed 500 ms delay on the main
 * thread. The delayed run invokes the callback without checking the connection again. onDestroy
 * cancels every delayed run still queued on the handler.
 */
package app.mediaui

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.mm.lc.media.professional.utils.LoggerProvider
import functions.Action
import mqtt.MqttStatus

/**
 * MQTT 连接检查：已连接时立即执行回调，未连接时延迟 500 毫秒后执行回调。
 */
class MqttConnectionWaiter {

    /**
     * Holds the most recent delayed run.
     */
    private var pendingCheck: Runnable? = null
    /**
     * Bound to the main looper, so delayed callbacks run on the main thread, while immediate ones
     * run on the caller's thread.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Removes all pending delayed runs so func is not invoked after the owner is destroyed.
     */
    fun onDestroy() {
        LoggerProvider.professionalLogger().info("MQTTManager onDestroy")
        mainHandler.removeCallbacksAndMessages(null)
        pendingCheck = null
    }

    /**
     * An empty or null host selects the global connection check; otherwise only that host's
     * connection counts. Each unconnected call posts its own run, so two calls within 500 ms
     * invoke func twice.
     */
    fun waitForConnection(func: Action<Unit>, host: String?) {
        if (TextUtils.isEmpty(host)) {
            if (MqttStatus.isConnected()) {
                LoggerProvider.professionalLogger()
                    .info("MQTTManager updateMQTTConnect  isConnect")
                func.invoke()
            } else {
                LoggerProvider.professionalLogger()
                    .info("MQTTManager updateMQTTConnect  isNotConnect")
                Runnable {
                    LoggerProvider.professionalLogger()
                        .info("MQTTManager updateMQTTConnect  isNotConnect----")
                    func.invoke()
                }.also {
                    pendingCheck = it
                }.also {
                    mainHandler.postDelayed(it, 500)
                }
            }
        } else {
            if (MqttStatus.isHostConnected(host)) {
                LoggerProvider.professionalLogger()
                    .info("MQTTManager updateMQTTConnect  isConnect")
                func.invoke()
            } else {
                LoggerProvider.professionalLogger()
                    .info("MQTTManager updateMQTTConnect  isNotConnect")
                Runnable {
                    LoggerProvider.professionalLogger()
                        .info("MQTTManager updateMQTTConnect  isNotConnect----")
                    func.invoke()
                }.also {
                    pendingCheck = it
                }.also {
                    mainHandler.postDelayed(it, 500)
                }
            }
        }
    }

    companion object
}
