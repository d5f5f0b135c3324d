// Stand-in for the maker's talk SDK (outside code, not served): opens and closes the audio talk with a device; no device or audio here, it keeps which device and channel the open talk is with.
package com.lc.lcsdk

object LCSDK_Talk {
    private var talkHandleKey: String? = null

    /** Opens the talk with the device's channel; a device with no serial number cannot be reached. */
    @JvmStatic
    fun startTalk(deviceId: String, channelId: Int, password: String): Boolean {
        if (deviceId.isEmpty()) return false
        talkHandleKey = "$deviceId+$channelId"
        return true
    }

    /** Whether the open talk is with the device. */
    @JvmStatic
    fun isTalkingWith(deviceId: String): Boolean = talkHandleKey?.startsWith("$deviceId+") == true

    @JvmStatic
    fun stopTalk() {
        talkHandleKey = null
    }

    private var speechChange = false
    private var speechType = 0

    /** Changes the voice sent in the talk (type 0 original, 1 uncle, 3 electronic) or turns the change off. */
    @JvmStatic
    fun setSpeechChange(enabled: Boolean, type: Int, pitch: Float) {
        speechChange = enabled
        speechType = if (enabled) type else 0
    }

    /** The voice type the talk sends (0 while the change is off). */
    @JvmStatic
    fun getSpeechType(): Int = speechType

    // live preview page

    /** The open talk's stream mode: 0 both ways at once; -1 while no talk is open. */
    @JvmStatic
    fun getCurStreamMode(): Int = if (talkHandleKey != null) 0 else -1

    /** The device's voice is played: no audio device here. */
    fun playSound() {
    }

    /** The phone's microphone is sampled for the talk: no audio device here. */
    fun startSampleAudio() {
    }

    // cross line page

    /** Whether the talk handle kept under the key (PtzLogger.buildHandleKey) is open. */
    @JvmStatic
    fun isOptHandleOK(handleKey: String): Boolean = talkHandleKey == handleKey
}
