/*
 * Relays LivePlayCallback events to the optional function fields of an AdapterConfig, keyed by
 * window id. Every override except getLiveSource and onStreamRequest calls the superclass first
 * and then the matching config function if that function is set. An unset function leaves only the
 * superclass behavior.
 */
package com.mm.android.devicemodule.devicemanager.init

import com.lc.media.components.live.source.LCLiveSource
import live.LivePlayCallback
import config.AdapterConfig

class PlayerEventAdapter(private val config: AdapterConfig): LivePlayCallback() {

    /**
     * The window id selects the source. With no provider set, this returns null.
     */
    override fun getLiveSource(winId: Int): LCLiveSource? {
        return config.liveSourceProvider?.invoke(winId)
    }

    override fun onPlayerStateChanged(winId: Int, code: Int, info: String?) {
        super.onPlayerStateChanged(winId, code, info)
        config.onPlayerStateChanged?.invoke(winId, code, info)
    }

    override fun onPlayerError(winId: Int, code: Int, info: String?) {
        super.onPlayerError(winId, code, info)
        config.onPlayerError?.invoke(winId, code, info)
    }

    override fun onReceiveData(winId: Int, len: Int) {
        super.onReceiveData(winId, len)
        config.onReceiveData?.invoke(winId, len)
    }

    override fun onPlayStop(winId: Int) {
        super.onPlayStop(winId)
        config.onPlayStop?.invoke(winId)
    }

    override fun onIvsDirection(winId: Int, ivsDirection: Int) {
        super.onIvsDirection(winId, ivsDirection)
        config.onIvsDirection?.invoke(winId, ivsDirection)
    }

    /**
     * The superclass call is skipped here, so only the config callback sees stream requests.
     */
    override fun onStreamRequest(winId: Int, requestId: String) {
        config.onStreamRequest?.invoke(winId, requestId)
    }

    /**
     * Window readiness is reported to the config as onPrepareSuccess.
     */
    override fun onWinReady(winId: Int) {
        super.onWinReady(winId)
        config.onPrepareSuccess?.invoke(winId)
    }

    override fun onPlayLoading(winId: Int) {
        super.onPlayLoading(winId)
        config.onPlayLoading?.invoke(winId)
    }

    override fun onPlayStart(winId: Int) {
        super.onPlayStart(winId)
        config.onPlayStart?.invoke(winId)
    }

    override fun onPlayEnd(winId: Int) {
        super.onPlayEnd(winId)
        config.onPlayEnd?.invoke(winId)
    }
}
