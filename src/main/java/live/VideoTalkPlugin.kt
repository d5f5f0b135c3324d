/*
 * Adds a two-way video call to live playback. The camera source is built in init with this object
 * as its data sink; each buffer pushed to it goes to the encoder, whose output is sent through the
 * talk engine once the engine reports ready. The engine and encoder are created lazily on first
 * use, and camera status is fanned out to the listeners added by addCameraCallback. startPreview
 * must come before sending, since it sizes and starts the encoder and enables video, and startTalk
 * attaches the talk source before turning sending on. The wrapper methods near the end map the
 * call page's actions onto these calls and onto the inherited player.
 */
package live

import android.content.Context
import android.util.Log
import android.view.Surface
import camera.CameraSource
import camera.TalkDataSink
import codec.TalkEncoder
import com.lc.common.talk.AudioSampleCfg
import com.lc.common.talk.VideoSampleCfg
import com.lc.lcsdk.Data.LCTalkConfig
import com.lc.media.components.live.source.LCLiveSource
import com.lc.media.components.live.source.LCRealSource
import core.TalkEngine
import logging.Logger
import app.talk2.TalkObserver
import talk.StatusProvider
import util.HandlerUtil
import window.WindowHelper

class VideoTalkPlugin(
    context: Context,
    private val softEncodeMode: Boolean,
    private val width: Int,
    private val height: Int,
    private val encodingChanged: (Boolean) -> Unit
) : LivePlugin(context), TalkDataSink {

    private val engine: TalkEngine by lazy { createTalkEngine() }
    /**
     * Renames the property getter so it does not clash with the private getEncoder function on the
     * JVM.
     */
    @get:JvmName("encoderValue")
    private val encoder: TalkEncoder by lazy { createEncoder(this) }

    /**
     * Lazy, but init forces it to be built during construction.
     */
    private val source: CameraSource by lazy {
        createCameraSource(
            context,
            this
        )
    }
    private val cameras: MutableList<(String) -> Unit> = mutableListOf()


    companion object {
        private const val TAG = "LCVideoTalkPlugin"

        private fun createTalkEngine(): TalkEngine {
            return TalkEngine(
                LCTalkConfig("visual_call_view")
            )
        }

        // OPENING also flags the encoder before every status goes to each listener in the order
        // they were added.
        private fun onCameraStatus(vp: VideoTalkPlugin, status: String) {
            Logger.log(Log.INFO, TAG, "cameraCallback:$status")
            if (status == "OPENING") {
                vp.getEncoder().setCameraOpening(true)
            }
            vp.cameras.forEach { it.invoke(status) }
        }

        private fun createCameraSource(
            context: Context,
            vp: VideoTalkPlugin
        ): CameraSource {
            // The camera is asked for the width and height given to the constructor.
            return CameraSource(context, vp, vp.width, vp.height)
        }

        private fun onEncodedData(vp: VideoTalkPlugin, type: Int, data: ByteArray, isKey: Boolean) {
            vp.getTalkEngine().sendVideoData(type, data, isKey)
        }

        private fun createEncoder(vp: VideoTalkPlugin): TalkEncoder {
            // The three lambdas are the readiness check, the sink that hands encoded frames to the
            // engine, and the notice of a switch between hard and soft coding.
            return TalkEncoder(
                vp.softEncodeMode,
                { isEngineReady(vp) },
                { type, data, isKey ->
                    onEncodedData(vp, type, data, isKey)
                },
                {
                    onEncodingChanged(vp, it)
                }
            )
        }

        private fun isEngineReady(vp: VideoTalkPlugin): Boolean {
            return vp.getTalkEngine().isReady()
        }

        private fun onEncodingChanged(vp: VideoTalkPlugin, isHardCoder: Boolean) {
            // Posted to the handler from getMainHandler, so encodingChanged runs there rather than
            // on the encoder's thread.
            HandlerUtil.post(vp.getMainHandler()) {
                notifyHardToSoft(
                    vp,
                    isHardCoder
                )
            }
        }

        private fun notifyHardToSoft(vp: VideoTalkPlugin, isHardCoder: Boolean) {
            Logger.log(Log.INFO, TAG, "hardToSoft")
            vp.encodingChanged.invoke(isHardCoder)
        }
    }

    private fun getCameraSource(): CameraSource {
        return source
    }

    private fun getTalkEngine(): TalkEngine {
        return engine
    }

    private fun getEncoder(): TalkEncoder {
        return encoder
    }

    init {
        getCameraSource().setStatusCallback { onCameraStatus(this, it) }
    }

    fun getSignature(signKey: String): String {
        return getTalkEngine().sign(signKey)
    }

    fun isCameraOpened(): Boolean {
        return getCameraSource().isOpened()
    }

    fun isEngineRunning(): Boolean {
        return getTalkEngine().isRunning()
    }

    /**
     * The encoder takes its size from the preview the camera actually opened, read after
     * startPreview and before the encoder starts.
     */
    fun startPreview(surface: Surface) {
        getCameraSource().startPreview(surface)
        getEncoder().setHeight(getCameraSource().getPreviewSize().height)
        getEncoder().setWidth(getCameraSource().getPreviewSize().width)
        getEncoder().start()
        getTalkEngine().setVideoEnabled(true)
    }

    fun setAudioEnabled(isOpen: Boolean): Boolean {
        return getTalkEngine().setAudioOpen(isOpen)
    }

    fun startSend() {
        getTalkEngine().setSending(true)
    }

    fun attachTalkSource(talkSource: StatusProvider) {
        // Height comes before width here; the last value is whether the camera is open at this
        // moment.
        talkSource.setVideoSampleCfg(
            VideoSampleCfg(
                getCameraSource().getPreviewSize().height,
                getCameraSource().getPreviewSize().width,
                2,
                2,
                15,
                getCameraSource().isOpened()
            )
        )
        getTalkEngine().setTalkSource(talkSource)
    }

    fun stopSend() {
        getTalkEngine().setSending(false)
    }

    fun resetEngine() {
        getTalkEngine().reset()
    }

    override fun onDispose() {
        super.onDispose()
        // A throw from one step skips the steps after it and is only printed, so disposal still
        // returns.
        try {
            getEncoder().release()
            getCameraSource().closeCamera()
            getTalkEngine().release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun pushAudioData(data: ByteArray) {
        getEncoder().encode(data)
    }

    override fun playDeviceRTStream(realSource: LCRealSource?) {
        (realSource as? LCLiveSource)?.run {
            audioSampleCfg = AudioSampleCfg()
            videoSampleCfg = VideoSampleCfg(
                getCameraSource().getPreviewSize().height,
                getCameraSource().getPreviewSize().width,
                2,
                2,
                15,
                getCameraSource().isOpened()
            )
        }

        super.playDeviceRTStream(realSource)
    }

    fun addObserver(observer: TalkObserver) {
        getTalkEngine().addObserver(observer)
    }

    fun addCameraCallback(cameraCallback: (String) -> Unit) {
        // Listeners are never removed; one added twice is called twice.
        cameras.add(cameraCallback)
    }

    fun startCamera() {
        getCameraSource().openCamera()
    }

    fun stopPreview() {
        // The camera closes before the encoder stops and video is turned off in the engine.
        getCameraSource().closeCamera()
        getEncoder().stop()
        getTalkEngine().setVideoEnabled(false)
    }

    // video call page
    private var windowHelper: WindowHelper? = null
    /**
     * Set only by startRecord and stopRecord.
     */
    private var recording = false

    fun setWindowHelper(helper: WindowHelper) {
        windowHelper = helper
    }

    fun setTalkCallback(callback: TalkObserver) = addObserver(callback)

    fun setCameraStatusListener(listener: (String) -> Unit) = addCameraCallback(listener)

    fun openCamera(surface: Surface) = startPreview(surface)

    fun closeCamera() = stopPreview()

    fun switchCamera() = getCameraSource().switchCamera()

    fun openMicrophone() = setAudioEnabled(true)

    fun closeMicrophone() = setAudioEnabled(false)

    /** The device's sound is played while the speaker is on. */
    fun setSpeakerOn(on: Boolean) = if (on) playAudio() else stopAudio()

    /** Starts the talk with the device: the camera's sampling goes with it. */
    fun startTalk(talkSource: StatusProvider) {
        // The source is attached before sending starts.
        attachTalkSource(talkSource)
        startSend()
    }

    fun stopTalk() = stopSend()

    fun snapshot(path: String) = snapPic(path, true)

    /** Recording keeps the window's picture as the clip's cover; the clip is the renderer's, which is not rebuilt. */
    fun startRecord(recordPath: String, coverPath: String) {
        // isRecording reports whatever snapPic returned.
        recording = snapPic(coverPath, false)
    }

    fun stopRecord() {
        recording = false
    }

    fun isRecording(): Boolean = recording

    /** Plays the window's source again. */
    fun play() = play(getRealSource())

    fun destroy() = release()
}
