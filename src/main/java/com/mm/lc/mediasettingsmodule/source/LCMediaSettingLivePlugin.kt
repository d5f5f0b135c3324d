package com.mm.lc.mediasettingsmodule.source

import android.content.Context
import com.lc.media.components.live.source.LCRealSource
import live.LivePlugin
import media.MediaChannel

/**
 * The live player of a media settings page, playing the channel that getDeviceConfig gives. An
 * encrypted stream is opened with the video key (psk), or with the device's RTSP password once
 * that is the one asked for; a source that lacks the key in use is not played, and onAuthFailed
 * gets the window instead (the page then asks for the password).
 */
open class LCMediaSettingLivePlugin(
    context: Context,
    private val onAuthFailed: (Int) -> Unit
) : LivePlugin(context) {

    private var pskAuth = true

    open fun getDeviceConfig(): MediaChannel? = null

    /** true: the stream is opened with the video key; false: with the device's RTSP password. */
    fun setRtspAuthenticate(usePsk: Boolean) {
        pskAuth = usePsk
    }

    /** Whether the stream is opened with the video key (false: with the device's RTSP password). */
    var isRtspVerified: Boolean
        get() = pskAuth
        set(value) {
            pskAuth = value
        }

    /** true while the video key (not the device's RTSP password) is the one waited for. */
    fun setPasswordPending(usePsk: Boolean) = setRtspAuthenticate(usePsk)

    fun setUsePsk(usePsk: Boolean) = setRtspAuthenticate(usePsk)

    fun setPskAuth(usePsk: Boolean) = setRtspAuthenticate(usePsk)

    override fun playDeviceRTStream(realSource: LCRealSource?) {
        val source = realSource ?: currentSource
        val key = if (pskAuth) source?.psk else source?.authPassword
        if (source != null && getDeviceConfig()?.mediaConfig?.isStreamEncrypt == true && key.isNullOrEmpty()) {
            setLiveSource(source)
            onAuthFailed(winId)
            return
        }
        super.playDeviceRTStream(realSource)
    }
}
