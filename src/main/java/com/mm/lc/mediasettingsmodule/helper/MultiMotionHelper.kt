package com.mm.lc.mediasettingsmodule.helper

import com.mm.lc.mediasettingsmodule.entity.AiDetectionInfo
import com.mm.lc.mediasettingsmodule.entity.AiDetectionReqParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads and writes a channel's AI detection regions (its human or car zones) through the settings
 * service off the main thread; the answers come back on the main thread. reset() drops the requests
 * still running, so a closed page hears nothing more.
 */
object MultiMotionHelper {
    private const val TIMEOUT = 15000

    private val scope = MainScope()

    @JvmStatic
    fun loadAiRegion(
        deviceId: String?, channelId: String?, params: AiDetectionReqParams?,
        onError: (Throwable) -> Unit, onLoaded: (AiDetectionInfo?) -> Unit
    ) {
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    MediaSettingsService.instance()?.getAiDetectionByParams(deviceId, channelId, params, TIMEOUT)
                }
            }.also { ensureActive() }.fold(onLoaded, onError)
        }
    }

    @JvmStatic
    fun saveAiRegion(
        deviceId: String?, channelId: String?, info: AiDetectionInfo?,
        onStart: () -> Unit, onEnd: () -> Unit, onError: (Throwable) -> Unit, onResult: (Boolean) -> Unit
    ) {
        onStart()
        scope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    MediaSettingsService.instance()?.setAiDetection(deviceId, channelId, info, TIMEOUT) ?: false
                }
            }
            ensureActive()
            onEnd()
            result.fold(onResult, onError)
        }
    }

    @JvmStatic
    fun reset() {
        scope.coroutineContext.cancelChildren()
    }
}
