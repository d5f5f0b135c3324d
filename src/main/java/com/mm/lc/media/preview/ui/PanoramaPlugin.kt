/*
 * Drives a panorama feature for a live video window: it asks the backend to build a panorama
 * picture of the camera's view, follows the build's progress, fetches the resulting image URL,
 * loads and decrypts the picture into PanoramaView, and turns taps on the picture into PTZ
 * positioning requests. Per-window state (build state, progress, URL, loaded flag) lives in
 * realTimeCache keyed by window id, and the URL is also persisted per channel and user. onSeek is
 * the refresh path when a window's panorama is shown: it resumes progress polling, shows a
 * failure, loads a cached image or queries for a URL. A build runs prepareBuild, then optionally
 * the password dialog, then startBuildingPanorama, then scanCallback, whose onUrlReceived ends in
 * loadPanorama. Scan callbacks carry no window id, so setScanState must record currentWinId before
 * each scan call, and passwordMode decides whether a confirmed password starts a build or retries
 * decrypting a cached picture.
 */
package com.mm.lc.media.preview.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import util.AuthUtils
import app.teltazo.TeltaZoCallback
import iot.camera.IotCameraControl
import app.media.DeviceChannel
import com.biz.media.player.base.player.LCLiveBusPlayer
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.imageConfig
import com.lc.btl.image.impl.util.loadImage
import com.lc.lib.coroutine.lazyScope
import com.lc.stl.http.HttpResponse
import com.mm.android.lc.http.request.GetTeltaZoProgressRequest
import com.mm.android.lc.http.request.GetTeltaZoUrlRequest
import com.mm.android.lc.http.request.PanoLocationToPtzRequest
import com.mm.android.lc.http.request.StartTeltaZoRequest
import com.mm.android.lc.http.request.StopTeltaZoRequest
import com.mm.android.lc.http.response.iot.IOTPanoPictureUrlResponse
import com.mm.lc.baseplaymodule.constant.MediaPlayPropertyKey.BuildPanoramaState
import com.mm.lc.baseplaymodule.dialog.VideoEncryptInputDialog
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.PlaySourceFactory
import com.mm.lc.media.preview.R
import Fk.LocalConfig
import logging.AppLogger
import helper.DialogHelper
import helper.PanoOrderHelper
import mediakit.PlayerKeyUtil as PlayReportHelper
import app.http.FailureInterceptor
import image.ImageRequest
import app.base.plugin.BaseFragmentPlugin
import prefs.PrefsStore
import app.device4.TeltaZoRepository
import app.device4.PasswordManager
import app.host.UserSession
import toast.ToastUtils

/**
 * @ClassName : PanoramaPlugin
 * @Description : 渲染全景视频的插件
 */
@SuppressLint("HandlerLeak")
internal class PanoramaPlugin(
    private val activity: FragmentActivity,    private val basePlugin: BaseFragmentPlugin<*, *>,    container: ViewGroup?,
    private val videoView: LCLiveBusPlayer,    private val realTimeCache: PlayReportHelper
) : LayoutPlugin(
    basePlugin,
    R.layout.biz_media_preview_panorama_layout
), PanoramaView.PanoramaListener, VideoEncryptInputDialog.PasswordInputListener {
    /**
     * One dialog instance is reused for every window; its winId is reassigned before each show,
     * and the dismiss and error paths compare it with the window they handle.
     */
    private var encryptDialog: VideoEncryptInputDialog? = null
    /**
     * Window that the running scan belongs to; written only by setScanState and read by every
     * scanCallback method, and by onLoadFailed as a fallback.
     */
    private var currentWinId = 0
    /**
     * Signed build password stored by setScanState together with currentWinId; empty when no
     * cipher was produced.
     */
    private var cachePassword = ""
    /**
     * True only when the user cancels a build in the selected window; onProgressFailed then
     * records Stopped instead of Failed. startBuildingPanorama resets it to false.
     */
    private var fromUser = false
    /**
     * MODE_FOR_START_BUILD makes onPasswordConfirmed start a build; MODE_FOR_RESTORE_INIT makes it
     * retry loadPanorama with the typed password and lets the load results close the dialog.
     */
    private var passwordMode = MODE_FOR_START_BUILD
    private var panoramaView: PanoramaView? = null

    private val requestSender: TeltaZoRepository by lazy { TeltaZoRepository() }
    /**
     * Used only by requestPanoramaInfo to query whether the channel's picture is flipped.
     */
    private val scanManager: IotCameraControl by lazy { IotCameraControl("PanoramaView") }
    private val coroutineScope by lazyScope(this)
    /**
     * Binds the view and registers this plugin as its listener, so taps, seeks, pauses and state
     * clicks arrive here; screen width falls back to 0 when resources are unavailable.
     */
    init {
        panoramaView = rootView.findViewById(R.id.panorama_view)
        panoramaView?.setPanoramaListener(this)
        val screenWidth = context.resources?.displayMetrics?.widthPixels ?: 0
        panoramaView?.setScreenWidth(screenWidth)

    }
    /**
     * 查询全景图的排列方向并缓存
     */
    private fun requestPanoramaInfo(winID: Int) {
        // Returns silently when there is no channel, leaving any earlier stored order in place.
        val channelInfo = findChannelInfo(winID) ?: return
        // PanoramaReportCallback stores "Reverse" or "Normal" for the channel, which
        // isReversePanoOrder later reads to mirror tap coordinates.
        scanManager.getViewFlipState(channelInfo, PanoramaReportCallback(channelInfo))
    }
    /**
     * 查找当前视频窗口的信息
     */
    private fun findChannelInfo(winID: Int): DeviceChannel? {
        // winID is not consulted: the result is always the player's current channel, or null when
        // none is set.
        val currentVR = videoView.currentChannel
        return currentVR
    }
    /**
     * 加载缓存的全景图url
     */
    private fun loadSavedUrl(winID: Int) {
        val channelInfo = findChannelInfo(winID)
        // Key is channel cacheKey + "PANORAMA_URL" + user id, so each user and channel keeps its
        // own URL; savePanoramaUrl builds the same key.
        val cacheKey =
            channelInfo?.cacheKey + "PANORAMA_URL" + UserSession.getInstance()
                .getUserId()
        // The stored value replaces the window's in-memory URL even when it is empty, so onSeek's
        // later hasCachedPanorama check reflects what was persisted.
        val cacheValue = PrefsStore.of(activity.applicationContext)
            .getString(cacheKey, "")
        realTimeCache.setPanoramaUrl(winID, cacheValue)
    }
    private fun isReversePanoOrder(): Boolean {
        // Reads the selected window's channel; no channel means normal order.
        val mediaModel = findChannelInfo(videoView.windowController.selectedWinId) ?: return false
        // Only channels that list the PanoOrder capability can be reversed; all others use normal
        // order.
        return if (mediaModel.channelRefSet.contains("PanoOrder")) {
            "Reverse" ==
            PanoOrderHelper.getPanoOrder(mediaModel.productId, mediaModel.deviceId, mediaModel.channelId.toString())
        } else false
    }

    /**
     * 渲染全景图到view上
     */
    private fun loadPanorama(winID: Int, panoramaUrl: String?, psw: String?) {
        AppLogger.getLogger().info("PanoramaView loadPanorama: winID == $winID panoramaUrl == $panoramaUrl")
        // No URL yet means no picture exists, so the view shows the build prompt; in restore mode
        // the password dialog is closed first.
        if (TextUtils.isEmpty(panoramaUrl)) {
            if (passwordMode == MODE_FOR_RESTORE_INIT) {
                dismissPasswordDialog(winID)
            }
            panoramaView?.showBuildFirst()
            return
        }
        // A non-empty psw is used as given; otherwise the key is derived from channel config,
        // getTcmPassword for TCM devices and devicePassword with the stream encryption mode for
        // the rest.
        var password = psw
        val deviceId = findChannelInfo(winID)?.deviceId
        val channelInfo = findChannelInfo(winID)
        if (channelInfo != null && TextUtils.isEmpty(password) ) {
            val mediaConfig = channelInfo.mediaConfig
            password = if (mediaConfig.isSupportTCM) {
                 PasswordManager.instance().getTcmPassword(channelInfo.productId, channelInfo.deviceId, channelInfo.channelId, PlaySourceFactory.resolveDevicePassword(mediaConfig, channelInfo.deviceId))
            } else {
                 PasswordManager.instance().devicePassword(deviceId = channelInfo.deviceId, streamEncryModel = mediaConfig.streamEncryModel)
            }
        }
        AppLogger.getLogger().info("PanoramaView loadPanorama: password resolved")
        // Decode size comes from the view; both fall back to 0 when the view is absent.
        val imageWidth = panoramaView?.panoramaImageWidth ?: 0
        val imageHeight = panoramaView?.panoramaImageHeight ?: 0
        // The loading indicator appears only when this window is displayed and nothing is loaded
        // yet.
        if (panoramaView?.winID == winID && panoramaView?.isNotLoaded() == true) {
            panoramaView?.beginLoading()
        }
        // Two kinds of callbacks report back: the loader's success and error listeners, and the
        // ImageRequest.Listener that reports whether the password decrypted the picture.
        loadImage(
            AppContextHolder.getAppContext(),
            panoramaUrl,
            imageConfig(AppContextHolder.getAppContext()) {
                setPicType(LCImageLoaderOptions.PicType.Bitmap)
                setSize(LCImageLoaderOptions.Size(imageWidth, imageHeight))
                setScaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
                // Records URL and loaded flag, but shows the bitmap only if the view still shows
                // this window and no new build is running, so a late image cannot replace the
                // build progress UI.
                setSuccessListener { bitmap, reload ->
                    realTimeCache.setPanoramaUrl(winID, panoramaUrl!!)
                    realTimeCache.setLoaded(winID, true)
                    if (passwordMode == MODE_FOR_RESTORE_INIT) {
                        dismissPasswordDialog(winID)
                    }
                    if (panoramaView?.winID == winID && realTimeCache.getBuildState(winID) != BuildPanoramaState.Building) {
                        panoramaView?.onLoadingComplete(bitmap as Bitmap)
                        realTimeCache.setBuildState(winID, BuildPanoramaState.Success)
                    }
                }
                // Marks the window not loaded; when the view moved to another window or the state
                // is a key error, the failure is reported with keyError matching the state,
                // otherwise the restore dialog is closed and a plain failure shown.
                setErrorListener { _, _, _ ->

                    realTimeCache.setLoaded(winID, false)
                    if (panoramaView?.winID != winID || realTimeCache.getBuildState(winID) == BuildPanoramaState.KeyError || realTimeCache.getBuildState(winID) == BuildPanoramaState.deviceKeyError) {
                        processLoadFailed(
                            winID,
                            realTimeCache.getBuildState(winID) == BuildPanoramaState.KeyError || realTimeCache.getBuildState(winID) == BuildPanoramaState.deviceKeyError
                        )
                        AppLogger.getLogger().info("PanoramaView onLoadingFailed: ")

                    } else {
                        if (passwordMode == MODE_FOR_RESTORE_INIT) {
                            dismissPasswordDialog(winID)
                        }
                        processLoadFailed(winID, false)
                        AppLogger.getLogger().info("PanoramaView onLoadingFailed: ")
                    }
                }
                // The request hands the password and deviceId to the image loader for decryption.
                setRequest(
                    // 填入参数
                    ImageRequest(
                        password,
                        deviceId,
                        ImageRequest.Listener(

                            { successKey -> // 请求成功
                                AppLogger.getLogger().info("PanoramaView onSuccess" + successKey)
                                // Dialog and view are touched only on the UI thread.
                                activity.runOnUiThread {
                                    if (passwordMode == MODE_FOR_RESTORE_INIT) {
                                        dismissPasswordDialog(winID)
                                    }
                                    // The key was accepted, so the locked overlay is cleared.
                                    panoramaView!!.hideLockedState()
                                    if (TextUtils.isEmpty(psw)) {
                                    }
                                }
                            },

                            { code -> // 请求失败
                                realTimeCache.setLoaded(winID, false)
                                AppLogger.getLogger().info("PanoramaView onError$code")

                                // A typed password (non-empty psw) is the only case that shows an
                                // error text in the dialog, and only if the dialog is visible for
                                // this same window.
                                val hasPsw = !TextUtils.isEmpty(psw)
                                activity.runOnUiThread {
                                    if (encryptDialog?.isVisible() == true && winID == encryptDialog!!.winId && hasPsw
                                    ) {
                                        encryptDialog!!.showErrorText(R.string.device_manager_password_error)
                                    }
                                    if (panoramaView?.winID == winID) {
                                        // Shows a key failure, then error code 2 records KeyError
                                        // and code 6 records deviceKeyError; other codes leave the
                                        // state unchanged. onStateClick later reads these two
                                        // states to reopen the password dialog.
                                        processLoadFailed(winID, true)
                                        if (code == 2) {
                                            realTimeCache.setBuildState(
                                                winID,
                                                BuildPanoramaState.KeyError
                                            )
                                        } else if (code == 6) {
                                            realTimeCache.setBuildState(
                                                winID,
                                                BuildPanoramaState.deviceKeyError
                                            )
                                        }
                                    }
                                }
                            }))
                )
            }
        )
    }

    /**
     * 请求全景图Url
     */
    private fun requestInitialPanoUrl(winID: Int) {
        // Initial query: failures go to processQueryError, which shows the ready-to-build prompt,
        // instead of processBuildFailed.
        requestPanoUrl(winID, true)
    }
    /**
     * Shared by the initial query and later refreshes; isInit chooses how an empty or failed
     * answer is handled.
     */
    private fun requestPanoUrl(winID: Int, isInit: Boolean) {
        if (panoramaView?.winID == winID && panoramaView?.isNotLoaded() == true) {
            panoramaView?.onLoadingStarted()
        }
        val channelInfo = findChannelInfo(winID)
        if (channelInfo != null) {
            val request =
                GetTeltaZoUrlRequest.Builder(
                    channelInfo.deviceId,
                    channelInfo.channelId,
                    channelInfo.productId
                ).build()
            // A success whose data is not an IOTPanoPictureUrlResponse, or whose Url is null or
            // empty, is handled as a failure.
            requestSender.getTeltaZoUrl(request, { t ->
                val urlResponse = t?.data()
                var url = ""
                if (urlResponse is IOTPanoPictureUrlResponse) {
                    url = urlResponse.Url ?: ""
                }
                if (!TextUtils.isEmpty(url)) {
                    // The URL goes to memory, then to persistent storage, then is loaded.
                    realTimeCache.setPanoramaUrl(winID, url)
                    savePanoramaUrl(winID, url)
                    loadPanorama(winID, url, null)
                } else {
                    if (isInit) {
                        processQueryError(winID, false)
                    } else {
                        // A non-initial failure reports whether an older picture exists so the
                        // view can keep showing it.
                        val hasPanoramaUrl = hasCachedPanorama(winID)
                        processBuildFailed(winID, hasPanoramaUrl)
                    }
                }

            }, { error ->
                if (isInit) {
                    // isQueryError is false only for error code 16004; any other code, or a null
                    // error, gives true.
                    processQueryError(winID, error?.code() != 16004)
                } else {
                    val hasPanoramaUrl = hasCachedPanorama(winID)
                    processBuildFailed(winID, hasPanoramaUrl)
                }
                if (isInit) {
                    error?.code()
                }
            })
        }
    }

    /**
     * 保存全景图本地
     */
    private fun savePanoramaUrl(winID: Int, panoramaUrl: String?) {
        val channelInfo = findChannelInfo(winID)
        val cacheKey =
            channelInfo?.cacheKey + "PANORAMA_URL" + UserSession.getInstance()
                .getUserId()
        // Written under the same key scheme that loadSavedUrl reads.
        BehaviorUtils.putString(activity.applicationContext, cacheKey, panoramaUrl)
    }

    /**
     * 开始生成全景图
     */
    private fun startBuildingPanorama(winID: Int, password: String?) {
        AppLogger.getLogger()
            .info("PanoramaView startBuildingPanorama")

        // The plain password is HMAC-signed before it goes into the start request.
        var cipherPassword: String? = encryptPanoramaPassword(winID, password)

        val channelInfo = findChannelInfo(winID)
        if (channelInfo != null) {
            // Reset so a later progress failure counts as Failed unless the user stops the build.
            fromUser = false
            val request: StartTeltaZoRequest = StartTeltaZoRequest.Builder(
                channelInfo.deviceId, channelInfo.channelId, channelInfo.productId)
                .password(cipherPassword).build()
            // Building is recorded before the request so onSeek, onReset and stopBuilding see the
            // build even before the first callback arrives.
            realTimeCache.setBuildState(winID, BuildPanoramaState.Building)
            // Must run before startTeltaZo. Every scanCallback method reads currentWinId and
            // cachePassword from here to know which window the result belongs to.
            setScanState(winID, cipherPassword)
           requestSender.startTeltaZo(request,scanCallback)
        }
    }
    /**
     * Signs the password with the app version and device id; returns "" when there is no channel,
     * no deviceId or signing yields null, and treats a null password as "".
     */
    private fun encryptPanoramaPassword(winID: Int, password: String?): String {
        val channelInfo = findChannelInfo(winID)
        var cipherPassword = ""
        if (channelInfo != null) {
            val deviceId = channelInfo.deviceId
            if (deviceId != null) {
                cipherPassword = AuthUtils.signHmac(
                    LocalConfig.provider.appVersion,
                    password ?: "",
                    deviceId) ?: ""
            }
        }
        return cipherPassword
    }
    private fun setScanState(winID: Int, cipherPassword: String?) {
        currentWinId = winID
        cachePassword = cipherPassword ?: ""
    }

    /**
     * 停止生成全景图
     */
    fun stopBuilding(winId: Int, isFormUser: Boolean = false) {
        // Works only while the selected window is Building; in every other state the call does
        // nothing.
        val realWinID = videoView.windowController.selectedWinId
        if (BuildPanoramaState.Building != realTimeCache.getBuildState(realWinID)) {
            return
        }
        // For a window other than the selected one, the stop request is sent without a callback
        // and the state becomes Stopped directly, with no view update and fromUser untouched.
        if (realWinID != winId) {
            val channelInfo = findChannelInfo(winId)
            if (channelInfo != null) {
                requestSender.stopTeltaZo(
                    StopTeltaZoRequest.Builder(
                        channelInfo.deviceId,
                        channelInfo.channelId,
                        channelInfo.productId
                    ).build()
                )
            }
            realTimeCache.setBuildState(winId, BuildPanoramaState.Stopped)
            return
        }
        val channelInfo = findChannelInfo(winId)
        if (channelInfo != null) {
            // Lets onProgressFailed record Stopped rather than Failed when the user's stop ends
            // the progress stream.
            fromUser = isFormUser
            requestSender.stopTeltaZo(
                StopTeltaZoRequest.Builder(
                    channelInfo.deviceId,
                    channelInfo.channelId,
                    channelInfo.productId
                ).build(),
               {processStopped(winId)})
        }
        processStopped(winId)
    }
    /**
     * 停止完成
     */
    private fun processStopped(realWinID: Int) {
        // Marks the window Stopped, tells the view whether an older picture remains, and
        // re-enables the orientation listener.
        realTimeCache.setBuildState(realWinID, BuildPanoramaState.Stopped)
        if (panoramaView?.winID == realWinID) {
            panoramaView?.onBuildingStopped(hasCachedPanorama(realWinID))
        }
        basePlugin.getFlipScreenHelper()?.enableOrientationListener()
    }
    /**
     * Derives the key the same way prepareBuild does: getTcmPassword for TCM devices, otherwise
     * buildEncryptKey from device id, device password and stream encryption mode; null when
     * channel or config is missing.
     */
    private fun getPanoramaPassword(winID: Int): String? {
        val channelInfo = findChannelInfo(winID)
        channelInfo ?: return null
        val config = channelInfo.mediaConfig ?: return null
        return if (config.isSupportTCM) {
            return PasswordManager.instance().getTcmPassword(channelInfo.productId, channelInfo.deviceId, channelInfo.channelId,  PlaySourceFactory.resolveDevicePassword(config, channelInfo.deviceId))
        } else {
             PlaySourceFactory.instance.buildEncryptKey(
                channelInfo.deviceId,
                config.devicePassword,
                config.streamEncryModel
            )
        }
    }

    /**
     * 生成全景图失败回调处理
     */
    private fun processBuildFailed(winID: Int, hasPanorama: Boolean) {
        AppLogger.getLogger()
            .info("PanoramaView processBuildPanoramaFailed: winID = $winID ;hasPanorama = $hasPanorama")
        // Failed makes onSeek show the failure view and makes onStateClick rebuild instead of
        // loading the cache.
        realTimeCache.setBuildState(winID, BuildPanoramaState.Failed)
        if (panoramaView != null && panoramaView?.winID == winID) {
            panoramaView?.onBuildingFailed(hasPanorama)
        }
    }
    /**
     * 显示需要加密码
     */
    private fun showPasswordDialog(winID: Int) {
        // Any shown dialog is dismissed first; a new one is created with the video-encrypt strings
        // only when none exists, so a dialog built elsewhere keeps its own title and text.
        encryptDialog?.dismiss()
        if (encryptDialog == null) {
            encryptDialog =
                VideoEncryptInputDialog(
                    this,
                    R.string.device_settings_video_encrypt,
                    R.string.mobile_common_input_video_password_tip,
                    winID
                )
        }

        // Shown only if not already added, visible or being removed, so it is never added twice;
        // winId is set so later dismiss and error checks match this window.
        if (!encryptDialog!!.isAdded && !encryptDialog!!.isVisible && !encryptDialog!!.isRemoving) {
            encryptDialog!!.winId = winID
            encryptDialog!!.show(activity.supportFragmentManager, encryptDialog!!.javaClass.name)
        }
        passwordMode = MODE_FOR_START_BUILD
    }
    /**
     * 隐藏需要加密码
     */
    private fun dismissPasswordDialog(winID: Int) {
        // Closes only a visible dialog for this window and clears its input; dismiss can throw
        // IllegalStateException, for example after the activity saved its state, which is logged
        // and ignored.
        if (encryptDialog != null && encryptDialog!!.isVisible && encryptDialog!!.winId == winID) {
            encryptDialog!!.clearPassword()
            try {
                encryptDialog!!.dismiss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
    /**
     * One callback object serves both startTeltaZo and getTeltaZoProgress, and every handler
     * resolves its window from currentWinId.
     */
    private val scanCallback: TeltaZoCallback = object : TeltaZoCallback() {
        // The loader's indicator is off; progress is shown by PanoramaView instead.
        override fun isShowLoading(): Boolean {
            return false
        }
        override fun onStartFailed(error: HttpResponse<*>?) {
            super.onStartFailed(error)
            // Scan callbacks carry no window id. They act on currentWinId, which setScanState
            // stores just before each startTeltaZo or getTeltaZoProgress call.
            val channelSrc: Int = currentWinId
            // Error code 3081 opens the password dialog for non-TCM devices, from which
            // onPasswordConfirmed restarts the build, and only shows a toast for TCM devices; any
            // other error shows a generic build-failed toast.
            if (error != null && 3081 == error.code()) {
                val channelVR = findChannelInfo(channelSrc)
                val config = channelVR?.mediaConfig
                if (config != null && config.isSupportTCM) {
                    try {
                        ToastUtils.show(R.string.play_generation_failed_try_playing)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showPasswordDialog(channelSrc)
                }
            } else {
                try {
                   ToastUtils.show(R.string.play_module_media_play_image_build_failed)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Stopped is neither Building nor Failed, so the following onSeek loads a cached
            // picture or queries for a URL.
            realTimeCache.setBuildState(channelSrc, BuildPanoramaState.Stopped)
            this@PanoramaPlugin.onSeek(channelSrc)
        }

        override fun onScanFinished() {
            super.onScanFinished()
            val channelSrc: Int = currentWinId
            // The picture URL arrives separately through onUrlReceived; here the view only
            // switches from progress to loading.
            realTimeCache.setBuildState(channelSrc, BuildPanoramaState.Success)
            val panoramaView: PanoramaView? = this@PanoramaPlugin.panoramaView
            if (panoramaView != null && panoramaView.winID == channelSrc) {
                panoramaView.onBuildingCompleted()
                panoramaView.beginLoading()
            }
        }

        override fun onProgress(progress: Int) {
            super.onProgress(progress)
            val channelSrc: Int = currentWinId
            // Progress is cached so onSeek can restore the bar when the user returns to this
            // window.
            realTimeCache.setProgress(channelSrc, progress)
            val panoramaView: PanoramaView? = this@PanoramaPlugin.panoramaView
            if (panoramaView != null && panoramaView.winID == channelSrc) {
                panoramaView.setProgress(progress)
            }
        }

        override fun onProgressFailed(error: HttpResponse<*>?) {
            super.onProgressFailed(error)
            val channelSrc: Int = currentWinId
            // A user stop records Stopped, any other progress failure Failed; onSeek then redraws
            // the view from that state.
            if (fromUser) {
                realTimeCache.setBuildState(
                    channelSrc, BuildPanoramaState.Stopped)
            } else {
                realTimeCache.setBuildState(
                    channelSrc, BuildPanoramaState.Failed)
            }
            this@PanoramaPlugin.onSeek(channelSrc)
            try {
                ToastUtils.show(R.string.live_view_generate_fail)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onUrlFailed(error: HttpResponse<*>?) {
            super.onUrlFailed(error)
            val channelSrc: Int = currentWinId
            // The view keeps showing the older picture when one is cached.
            val hasPanoramaUrl: Boolean = hasCachedPanorama(channelSrc)
            processBuildFailed(channelSrc, hasPanoramaUrl)
        }

        override fun onUrlReceived(url: String) {
            super.onUrlReceived(url)
            val channelSrc: Int = currentWinId
            // Same handling as a successful answer in requestPanoUrl.
            if (!TextUtils.isEmpty(url)) {
                realTimeCache.setPanoramaUrl(channelSrc, url)
                savePanoramaUrl(channelSrc, url)
                loadPanorama(channelSrc, url, null)
            } else {
                val hasPanoramaUrl: Boolean = hasCachedPanorama(channelSrc)
                processBuildFailed(channelSrc, hasPanoramaUrl)
            }
        }
    }

    private fun processQueryError(winID: Int, isQueryError: Boolean) {
        // Clears the build state so the window counts as neither building, failed nor done.
        realTimeCache.setBuildState(winID, null)
        if (panoramaView != null && panoramaView?.winID == winID) {
            panoramaView?.showBuildReady(isQueryError)
        }
    }
    /**
     * Checks only the in-memory URL; loadSavedUrl fills it from storage during onSeek.
     */
    private fun hasCachedPanorama(winID: Int): Boolean {
        return !TextUtils.isEmpty(realTimeCache.getPanoramaUrl(winID))
    }

    private fun processLoadFailed(winID: Int, keyError: Boolean) {
        AppLogger.getLogger()
            .info("PanoramaView processLoadPanoramaFailed: winID = $winID ;keyError = $keyError")
        // Ignored when the view shows another window.
        if (panoramaView != null && panoramaView?.winID == winID) {
            panoramaView?.onLoadingFailed(keyError)
        }
    }

    /**
     * Decides whether to ask for a password or to start the build with a derived key.
     */
    private fun prepareBuild(winID: Int) {
        val channelInfo = findChannelInfo(winID)
        val config = channelInfo?.mediaConfig
        if (channelInfo == null || config == null) {
            return
        }
        //resolve different encrypt of customDevice
        val customDevice = config.isSupportCustom
        // Key derived from device id, stored device password and stream encryption mode; also used
        // to recognise custom devices whose derived key equals their device id.
        val generatedPsw = PlaySourceFactory.instance.buildEncryptKey(
            channelInfo.deviceId,
            config.devicePassword,
            config.streamEncryModel
        )
        val useTCM = config.isSupportTCM

        // The dialog is shown when the player is not PLAYING, the device is not TCM, and it is
        // either not custom or its derived key equals its device id; example: a non-custom,
        // non-TCM camera that is not playing gets the dialog, the same camera while playing builds
        // with generatedPsw.
        if (videoView.playerController.playState != "PLAYING" &&
            (!customDevice || channelInfo.deviceId == generatedPsw) && !useTCM
        ) {
            val title: Int
            val desc: Int
            if (encryptDialog == null) {
                title =
                    if (useTCM) R.string.device_manager_device_password else R.string.device_settings_video_encrypt
                desc =
                    if (useTCM) R.string.play_module_dev_rtsp_auth_password_content else R.string.mobile_common_input_video_password_tip
                encryptDialog = VideoEncryptInputDialog(this, title, desc, winID)
            }
            // Same show guard as showPasswordDialog, so a dialog already on screen is not added
            // again.
            if (!encryptDialog!!.isAdded && !encryptDialog!!.isVisible && !encryptDialog!!.isRemoving) {
                encryptDialog!!.winId = winID
                encryptDialog!!.show(activity.supportFragmentManager, encryptDialog!!.javaClass.name)
            }
            passwordMode = MODE_FOR_START_BUILD
            return
        }
        // The raw key is passed on; startBuildingPanorama signs it.
        val generateSecretKey = if (useTCM) {
            PasswordManager.instance().getTcmPassword(
                channelInfo.productId,
                channelInfo.deviceId,
                channelInfo.channelId,
                PlaySourceFactory.resolveDevicePassword(config, channelInfo.deviceId)
            )
        } else {
            generatedPsw
        }
        startBuildingPanorama(winID, generateSecretKey)
        // The view changes to building only if it shows this window.
        if (winID == panoramaView?.winID) {
            panoramaView?.onBuildingStarted()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the repository that sent the scan, URL and PTZ requests.
        requestSender.release()
    }

    override fun onReset() {
        // Three cases: a running build asks to cancel, a cached picture asks to confirm a reset,
        // and otherwise a build is prepared at once.
        val winID = videoView.windowController.selectedWinId

        if (BuildPanoramaState.Building == realTimeCache.getBuildState(winID)) {
            DialogHelper.showChoiceDialog(
                activity,
                activity.getString(R.string.play_module_media_play_cancel_build_image_title),
                R.string.play_module_media_play_cancel_build,
                R.string.play_module_media_play_continue_build,
                { stopBuilding(winID, true) },
                { basePlugin.getFlipScreenHelper()?.enableOrientationListener() })
        } else if (hasCachedPanorama(winID)) {
            // Rotation is held off while the reset dialog is open; cancel and a successful stop
            // re-enable it.
            basePlugin.getFlipScreenHelper()?.disableOrientationListener()

            DialogHelper.showMessageDialog(
                activity,
                activity.getString(R.string.play_module_media_play_reset_panorama_alert_dialog_title),
                activity.getString(R.string.play_module_media_play_reset_panorama_tips),
                R.string.sweeper_forbid_area_reset,
                R.string.common_cancel,
                {
                    val mediaModel = findChannelInfo(winID)
                    mediaModel?.let { channelInfo ->
                        basePlugin.showProgressDialog()
                        // Any server-side build is stopped before rebuilding, behind a progress
                        // dialog; only after a successful stop does prepareBuild run.
                        requestSender.stopTeltaZo(
                            StopTeltaZoRequest.Builder(
                                channelInfo.deviceId,
                                channelInfo.channelId,
                                channelInfo.productId
                            ).build(),
                            {
                                basePlugin.dismissProgressDialog()
                                prepareBuild(winID)
                                basePlugin.getFlipScreenHelper()?.enableOrientationListener() },
                            { basePlugin.dismissProgressDialog() })
                    }
                },  {
                    basePlugin.getFlipScreenHelper()?.enableOrientationListener()
                }
            )
        } else {
            prepareBuild(winID)
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDownload() {
    }

    override fun getTitleRes(): Int {
        // Title resource for this feature.
        return R.string.play_live_feature_panorama
    }

    override fun onStateClick() {
        if (panoramaView == null) {
            return
        }
        val winID = videoView.windowController.selectedWinId
        // With a cached URL, this window shown, and a key error recorded, the click reopens the
        // password dialog in restore mode instead of rebuilding.
        if (hasCachedPanorama(winID) && winID == panoramaView!!.winID && (realTimeCache.getBuildState(winID) == BuildPanoramaState.KeyError ||
                    realTimeCache.getBuildState(winID) == BuildPanoramaState.deviceKeyError)
        ) {
            // True exactly when the state is deviceKeyError, and then the device-password strings
            // are used; it only matters when the dialog is created here.
            val tcmInput =
                realTimeCache.getBuildState(winID) != BuildPanoramaState.KeyError && realTimeCache.getBuildState(
                    winID
                ) == BuildPanoramaState.deviceKeyError
            if (encryptDialog == null) {
                val title =
                    if (tcmInput) R.string.device_manager_device_password else R.string.device_settings_video_encrypt
                val desc =
                    if (tcmInput) R.string.play_module_dev_rtsp_auth_password_content else R.string.mobile_common_input_video_password_tip
                encryptDialog = VideoEncryptInputDialog(this, title, desc, winID)
            }
            val channelInfo = findChannelInfo(winID)
            // The TCM flag is refreshed on every show because the dialog instance is shared across
            // windows.
            encryptDialog!!.setSupportTcm(channelInfo?.mediaConfig?.isSupportTCM ?: false)
            if (!encryptDialog!!.isAdded && !encryptDialog!!.isVisible && !encryptDialog!!.isRemoving) {
                encryptDialog!!.winId = winID
                encryptDialog!!.show(activity.supportFragmentManager, encryptDialog!!.javaClass.name)
            }
            // Restore mode routes the confirmed password to loadPanorama instead of a new build.
            passwordMode = MODE_FOR_RESTORE_INIT
            return
        }
        // Otherwise a cached picture that is not marked Failed is reloaded; in every other case a
        // build is prepared.
        if (hasCachedPanorama(winID) && winID == panoramaView!!.winID && realTimeCache.getBuildState(
                winID
            ) != BuildPanoramaState.Failed
        ) {
            loadPanorama(winID, realTimeCache.getPanoramaUrl(winID), null)
        } else {
            prepareBuild(winID)
        }
    }

    override fun onTouch2(touchX: Float, panoramaX: Float, panoramaY: Float) {
        val state = videoView.playerController
        // Taps do nothing when nothing is playing.
        if (state.getPlayingSource() == null) {
            return
        }
        if (panoramaView == null) {
            return
        }
        val viewWidth = panoramaView!!.displayImageWidth
        val viewHeight = panoramaView!!.displayImageHeight
        val imageHeight = panoramaView!!.panoramaImageHeight

        // Scales view coordinates to full image pixels; example: panoramaY 100, viewHeight 200,
        // imageHeight 800 gives 400.
        val videoHeight = ((panoramaY * imageHeight) / viewHeight).toInt()
        val videoWidth: Int

        // Reverse order mirrors x first; example: viewWidth 1000, imageWidth 4000, tap at 250
        // gives 1000 normally and (1000-250)*4000/1000 = 3000 reversed.
        videoWidth = if (isReversePanoOrder()) {
            (((viewWidth - panoramaX) * panoramaView!!.panoramaImageWidth) / viewWidth).toInt()
        } else {
            ((panoramaX * panoramaView!!.panoramaImageWidth) / viewWidth).toInt()
        }

        val channelInfo = findChannelInfo(videoView.windowController.selectedWinId)
        // Without a channel the request still goes out with empty ids and channel 0.
        val deviceId = channelInfo?.deviceId ?: ""
        val channelId = channelInfo?.channelId ?: 0
        val productId = channelInfo?.productId ?: ""
        val deviceX = videoWidth
        val deviceY = videoHeight
        requestSender.panoLocationToPtz(
            PanoLocationToPtzRequest.Builder(
                deviceId,
                channelId,
                productId
            ).position(deviceX, deviceY).build())
    }

    override fun onPanoramaPause() {
        if (panoramaView != null) {
            // Hides the panorama for the selected window.
            panoramaView?.setPanoramaVisible(false, videoView.windowController.selectedWinId)
        }
    }

    override fun onSeek(winID: Int) {
        if (panoramaView == null) {
            return
        }
        // Refreshes the flip order and loads the persisted URL into memory before reading it.
        requestPanoramaInfo(winID)
        AppLogger.getLogger()
            .info("PanoramaView onPanoramaLayoutShown:winID ==  $winID")
        loadSavedUrl(winID)
        val url = realTimeCache.getPanoramaUrl(winID)
        // The view is bound to this window first, so the winID checks in later callbacks compare
        // against it.
        panoramaView!!.winID = winID
        // Resuming a running build: progress is restored, the password is re-derived and signed,
        // and setScanState runs before getTeltaZoProgress so scanCallback acts on this window.
        if (realTimeCache.getBuildState(winID) == BuildPanoramaState.Building) {
            panoramaView!!.onBuildingProgress(realTimeCache.getProgress(winID))
            val channelInfo = findChannelInfo(winID)
            if (channelInfo != null) {
                val encryptPanoramaPassword =
                    encryptPanoramaPassword(winID, getPanoramaPassword(winID))
                val request = GetTeltaZoProgressRequest.Builder(
                    channelInfo.deviceId,
                    channelInfo.channelId,
                    channelInfo.productId
                ).build()
                setScanState(winID, encryptPanoramaPassword)
                requestSender.getTeltaZoProgress(request,
                    scanCallback)
            }
        } else if (realTimeCache.getBuildState(winID) == BuildPanoramaState.Failed) {
            // A failed build shows the failure view, which still offers any older picture.
            panoramaView!!.onBuildingFailed(hasCachedPanorama(winID))
        } else if (hasCachedPanorama(winID)) {
            loadPanorama(winID, url, null)
        } else {
            requestInitialPanoUrl(winID)
        }
    }

    override fun cancel() {
        // The shared password dialog is dismissed if it exists.
        encryptDialog?.dismiss()
    }

    override fun onPasswordConfirmed(
        winID: Int,
        password: String?,
        isRTSPAuthFailed: Boolean
    ) {
        when (passwordMode) {
            MODE_FOR_START_BUILD -> {
                // The dialog closes first; the typed password goes to startBuildingPanorama
                // unsigned and is signed there.
                encryptDialog?.dismiss()
                startBuildingPanorama(winID, password)
                if (winID == panoramaView?.winID) {
                    panoramaView?.onBuildingStarted()
                }
            }

            MODE_FOR_RESTORE_INIT -> {
                // The input is cleared but the dialog stays open; loadPanorama's listeners close
                // it on success or show an error for a wrong password.
                encryptDialog?.resetInput()
                loadPanorama(winID, realTimeCache.getPanoramaUrl(winID), password)
            }
        }
    }

    override fun onBuildStarted() {
    }

    companion object {
        /**
         * passwordMode starts in this mode; showPasswordDialog and prepareBuild reset to it.
         */
        const val MODE_FOR_START_BUILD = 1
        const val MODE_FOR_RESTORE_INIT = 0
    }

    interface PanoramaHandle

    /**
     * Stores the channel's picture order: data true gives "Reverse", false or null gives "Normal";
     * only onSuccess is overridden, so failures get the base interceptor's handling.
     */
    private class PanoramaReportCallback(private val channel: DeviceChannel) :
        FailureInterceptor<Boolean?>() {
        public override fun onSuccess(result: HttpResponse<Boolean?>?) {
            super.onSuccess(result)
            AppLogger.getLogger().info("PanoramaView " + result?.data())
            PanoOrderHelper.savePanoOrder(
                channel.productId,
                channel.deviceId,
                channel.channelId.toString(),
                if (result?.data() == true)
                    "Reverse"
                else
                    "Normal"
            )
        }
    }

    // live preview plugin
    /** The shown window's picture failed to load: it is marked not loaded. */
    override fun onLoadFailed() {
        // Uses the shown window, or currentWinId when the view is absent.
        realTimeCache.setLoaded(panoramaView?.winID ?: currentWinId, false)
    }
}
