/*
 * Drives recorded-video playback through the media window of the base presenter. Each play method
 * forwards its arguments to a single window call for time-based, file-based, DH or IP recordings,
 * converting the stream type where needed, and the pause, resume, seek and config methods delegate
 * the same way. The time and file play methods store the requested speed in the speed field, which
 * setPlaySpeed later compares against to skip redundant changes. getStreamPrefix builds a
 * connection label from the window's stream mode.
 */
package app.player.control

import app.device.BindDeviceSettings
import app.playback.BasePlayPresenter
import app.player.view.PlaybackView
import app.proxy.ProxyParams
import com.lc.lcsdk.LCSDK_DevStreamByFileParam
import com.lc.lcsdk.LCSDK_DevStreamByTimeParam
import com.lc.lcsdk.LCSDK_Login
import com.lc.lcsdk.LCSDK_StatusCode
import com.lc.media.components.dev.source.LCFileDevSource
import com.lc.media.components.dev.source.LCTimeDevSource
import kotlin.math.abs

class PlaybackController : BasePlayPresenter<PlaybackView>(), SpeedControl {

    /**
     * The last requested speed in the caller's terms, which may be negative; it starts at normal
     * speed 1.0.
     */
    private var speed: Float = 1.0f

    fun getSpeed(): Float = speed

    fun hasConfig(configType: Int): Boolean {
        return getMediaWindow().getBoolConfig(configType)
    }

    fun getEncryptMode(): Int {
        return getMediaWindow().getCurrentEncryptMode()
    }

    fun seekRange(startTime: Long, endTime: Long) {
        getMediaWindow().corssfileSeekPlay(startTime, endTime)
    }

    fun pausePlayback() {
        // The listener is told before the window pause, which runs asynchronously.
        getListener()?.onPaused()
        getMediaWindow().pauseAsync()
    }

    fun resumePlayback() {
        getMediaWindow().resumeAsync()
    }

    /**
     * In mode 0, link types 0, 1 and 2 map to LOCAL, P2P and RELAY, and mode 3 yields MTS_QUIC;
     * any other mode keeps MTS.
     */
    fun getStreamPrefix(did: String, pid: String): String {
        var preFix = "MTS:"
        if (getMediaWindow().getCurStreamMode() == 0) {
            val linkType = LCSDK_Login.getInstance().getP2PLinkType(did, pid)
            when (linkType) {
                0 -> preFix = "P2P_LOCAL:"
                1 -> preFix = "P2P_P2P:"
                2 -> preFix = "P2P_RELAY:"
                else -> preFix = "P2P_NULL:"
            }
            // Link type -1 overrides the NULL label set by the when, so -1 gives P2P_RELAY: while
            // 5 gives P2P_NULL:.
            if (linkType == -1) {
                preFix = "P2P_RELAY:"
            }
        } else if (getMediaWindow().getCurStreamMode() == 3) {
            preFix = "MTS_QUIC:"
        }
        return preFix
    }

    fun playTimeRecord(
        timeDevSource: LCTimeDevSource,
        encryptMode1: Int,
        encryptMode2: Int,
        pid: String,
        did: String,
        cid: Int,
        bindDeviceInfo: BindDeviceSettings,
        decodeDid: String,
        streamType: String,
        userName: String,
        pwd: String,
        startTime: Long,
        endTime: Long,
        psk: String,
        isOpt: Int,
        forceMts: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        speed: Float,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?,
        fileType: Int
    ) {
        // Stored before playback starts so a later setPlaySpeed with the same value is skipped.
        this.speed = speed
        // The proxy argument is built from streamUrlV4 and the parsed entry address, and a null
        // entry address is passed to parse as it is.
        getMediaWindow().playDevRecordStreamByTime(
            LCSDK_DevStreamByTimeParam().apply {
                encryptMode_1 = encryptMode1
                encryptMode_2 = encryptMode2
                devicePid = pid
            },
            did, cid, bindDeviceInfo,
            decodeDid,
            streamType,
            userName, pwd, startTime, endTime, psk, 0, isOpt, forceMts,
            isTls, isThrowP2pAuthErr, speed,
            ProxyParams.build(streamUrlV4, ProxyParams.parse(streamEntryAddr)), salt, quic, fileType
        )
    }

    fun playDhRecord(
        did: String,
        cid: Int,
        streamType: String?,
        startTime: Long,
        endTime: Long,
        userName: String,
        pwd: String,
        devP2PAk: String,
        devP2PSk: String
    ) {
        // A streamType of "0" selects the main stream, and any other value, null included, selects
        // SUB1.
        getMediaWindow().playDHDevRecordStream(
            did, cid, toStreamMode(streamType), startTime, endTime, 0,
            userName, pwd, devP2PAk, devP2PSk
        )
    }

    fun playFileRecord(
        fileSource: LCFileDevSource,
        encryptMode1: Int,
        encryptMode2: Int,
        pid: String,
        did: String,
        cid: Int,
        bindDeviceInfo: BindDeviceSettings,
        decodeDid: String,
        fileName: String,
        userName: String,
        pwd: String,
        psk: String,
        offsetTime: Int,
        isOpt: Int,
        forceMts: Boolean,
        isTls: Boolean,
        isThrowP2pAuthErr: Boolean,
        speed: Float,
        streamEntryAddr: String?,
        streamUrlV4: String?,
        salt: String?,
        quic: String?
    ) {
        this.speed = speed
        // The file source's play infos are sent as their string forms, together with its file
        // type.
        getMediaWindow().playDevRecordStreamByFile(
            LCSDK_DevStreamByFileParam().apply {
                encryptMode_1 = encryptMode1
                encryptMode_2 = encryptMode2
                devicePid = pid
            },
            did, cid, bindDeviceInfo,
            decodeDid,
            fileName,
            userName, pwd, psk, offsetTime, isOpt, forceMts, 0, isTls,
            isThrowP2pAuthErr, speed,
            ProxyParams.build(streamUrlV4, ProxyParams.parse(streamEntryAddr)), salt, quic,
            fileSource.getDevPlayInfos()
                .map { it.toString() }, fileSource.getFileType()
        )
    }

    fun playIpRecord(
        did: String,
        cid: Int,
        isMainStream: Boolean,
        authName: String,
        authPassword: String,
        localIP: String,
        localRtspPort: Int,
        localHttpPort: Int,
        isPrivate: Boolean,
        isTls: Boolean,
        startTime: Long,
        endTime: Long,
        messageTimeout: Int
    ) {
        // isMainStream picks STREAM_MAIN or STREAM_SUB1, just as toStreamMode does for DH
        // recordings.
        getMediaWindow().playIPRecordStream(
            did, cid,
            if (isMainStream) LCSDK_StatusCode.STREAMMODE.STREAM_MAIN else LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
            authName, authPassword, localIP, localRtspPort, localHttpPort, isPrivate, isTls, startTime, endTime, messageTimeout
        )
    }

    private fun toStreamMode(streamType: String?): LCSDK_StatusCode.STREAMMODE {
        return if (streamType == "0") {
            LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
        } else {
            LCSDK_StatusCode.STREAMMODE.STREAM_SUB1
        }
    }

    override fun setPlaySpeed(speed: Float, isRestartSpeed: Boolean) {
        // A negative speed is handed to the player as its reciprocal
        val temp: Float = if (speed < 0) {
            1 / abs(speed)
        } else {
            speed
        }
        // The check compares the signed request with a 0.0001 tolerance, and isRestartSpeed forces
        // the change through. For example, with 1.0 stored and a request of -4, temp is 0.25 and
        // the difference of 5 passes. The listener then gets (1.0, -4), the window gets 0.25, and
        // -4 is stored. Repeating -4 afterwards does nothing unless restart is set.
        if (abs((this.speed - speed)) > 0.0001 || isRestartSpeed) {
            getListener()?.onSpeedChanged(this.speed, speed)
            getMediaWindow().setPlaySpeed(temp)
            this.speed = speed
        }
    }

}
