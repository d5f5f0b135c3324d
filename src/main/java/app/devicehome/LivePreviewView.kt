/*
 * BaseApi contract for a live video preview: it exposes the View, attaches it to a container,
 * starts playback with Int-coded callbacks for play, talk and record events, and offers state
 * queries plus stop, release, reset and resume calls. The interface fixes no call order and keeps
 * no shared state itself.
 */
package app.devicehome

import android.view.View
import android.view.ViewGroup
import app.base.BaseApi

interface LivePreviewView : BaseApi {
    fun getPreviewView(): View

    /**
     * Layout params are applied per uuid, so one preview can size several entries independently.
     */
    fun updateLayoutParams(uuid: String, params: ViewGroup.LayoutParams)

    fun showControls()

    fun hideControls()

    fun startVideoPreview(
        viewGroup: ViewGroup,
        onSuccess: (Int) -> Unit,
        onPlayStart: (Int) -> Unit,
        onPlayFail: (Int) -> Unit,
        closeVideoPlayer: (Int) -> Unit,
        onSuccessReport: (Int?, String?, String?, String) -> Unit,
        onTalkStart: (Int) -> Unit,
        onTalkSuccess: (Int) -> Unit,
        onTalkStop: (Int) -> Unit,
        onTalkFailure: (Int, Int) -> Unit,
        onRecordSuccess: (Int, Int) -> Unit,
        onRecordFinish: (Int, Int, String, Int) -> Unit
    )

    fun resetPreview()

    fun stopRecord()

    fun isTalking(): Boolean

    fun isVideoReady(): Boolean

    /**
     * releaseVideo, resetPreview and closePreviewPage are separate calls; callers choose which
     * teardown they need.
     */
    fun releaseVideo()

    fun isRecording(): Boolean

    fun closePreviewPage()

    fun isPlaying(): Boolean

    fun resumePreview()

    fun setExIntelConsumed(isExIntelConsumed: Boolean)

    fun isPreviewing(): Boolean

    fun attachVideoContainer(viewGroup: ViewGroup)
}
