/*
 * Drives the panorama build for one window, winId, through its start, progress, scan and url
 * callbacks. Each step records state or progress for that window in view.realTimeCache, so the
 * cache stays current even when another window is on screen. Loading, content and progress on
 * bizView are touched only while bizView's winID equals winId. A received url is cached, saved and
 * loaded. A failed start, progress or url step falls back to Stopped, a reset or
 * processBuildFailed, with a toast where one applies.
 */
package com.mm.lc.media.professional.plugin

import android.text.TextUtils
import app.teltazo.TeltaZoCallback
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.constant.MediaPlayPropertyKey
import com.mm.lc.media.professional.R
import kotlin.jvm.internal.Ref
import errors.ErrorMessages
import ui.DensityUtils

class BuildPanoramaCallback(private val view: PanoramaView, private val winId: Int,
                            private val urlRef: Ref.ObjectRef<String>,
                            private val adapter: PanoramaView.SampleAdapter) : TeltaZoCallback() {

    override fun isShowLoading(): Boolean {
        return false
    }

    override fun onStartFailed(result: HttpResponse<*>?) {
        super.onStartFailed(result)
        // Code 3081 chooses between two outcomes: a key-generation toast when the window's media
        // config supports TCM, or else the adapter's password dialog. Any other code shows the
        // generic generation-failure toast.
        if (result?.code() == 3081) {
            val config = view.getChannelInfo(winId)?.mediaConfig
            if (config != null && config.isSupportTCM) {
                view.getActivity()?.run {
                    DensityUtils.showToast(this, R.string.play_module_media_play_generate_key_error)
                }
            } else {
                adapter.showPasswordDialog(winId)
            }
        } else {
            view.getActivity()?.run { DensityUtils.showToast(this, R.string.live_view_generate_fail) }
        }
        // Whichever branch ran, the window ends in the Stopped state and its panorama state in the
        // adapter is reset.
        view.realTimeCache.setBuildPanoramaState(winId, MediaPlayPropertyKey.BuildPanoramaState.Stopped)
        adapter.resetPanoramaState(winId)
    }

    override fun onScanFinished() {
        super.onScanFinished()
        // urlRef is shared by reference, so the value passed is whatever urlRef.element holds at
        // the moment the scan finishes.
        view.panoramaCallback?.onPanoramaUrlReady(winId, urlRef.element)
        view.realTimeCache.setBuildPanoramaState(winId, MediaPlayPropertyKey.BuildPanoramaState.Success)
        // A callback for a window that is not shown in bizView changes only the cache, not the
        // visible loading or content.
        view.bizView?.run {
            if (winID == winId) {
                view.bizView?.hideLoading()
                view.bizView?.showContent()
            }
        }
    }

    override fun onProgress(progress: Int) {
        super.onProgress(progress)
        view.realTimeCache.setPanoramaProgress(winId, progress)
        // Progress is always cached but drawn only for the matching window, so a later switch to
        // this window can read it from realTimeCache.
        view.bizView?.run {
            if (winID == winId) {
                view.bizView?.setProgress(progress)
            }
        }
    }

    override fun onProgressFailed(result: HttpResponse<*>?) {
        super.onProgressFailed(result)
        view.realTimeCache.setBuildPanoramaState(winId, MediaPlayPropertyKey.BuildPanoramaState.Stopped)
        // This reset goes through view.sampleAdapter, which is nullable, so nothing is reset while
        // it is null.
        view.sampleAdapter?.resetPanoramaState(winId)
        view.getActivity()?.run { DensityUtils.showToast(this, R.string.live_view_generate_fail) }
    }

    override fun onUrlFailed(result: HttpResponse<*>?) {
        super.onUrlFailed(result)
        view.processBuildFailed(winId, view.hasCachedPanorama(winId))
        view.getActivity()?.run {
            DensityUtils.showToastText(
                this,
                ErrorMessages.getErrorTip(result?.code() ?: 0, view.getActivity())
            )
        }
    }

    override fun onUrlReceived(url: String) {
        super.onUrlReceived(url)
        // An empty url is handled like a failed build through processBuildFailed, but without the
        // error toast that onUrlFailed shows.
        if (!TextUtils.isEmpty(url)) {
            view.realTimeCache.setPanoramaUrl(winId, url)
            view.savePanoramaUrl(winId, url)
            view.loadPanorama(winId, url, null)
        } else {
            view.processBuildFailed(winId, view.hasCachedPanorama(winId))
        }
    }
}
