/*
 * Wraps the remote requests behind a fisheye camera page. Each request method can show a loading
 * dialog on the plugin's activity, sends one request through an IotCameraControl instance, and
 * dismisses the dialog under the same flag in both callbacks before passing the outcome on.
 * Results go back either to PlayPlugin hooks (onRemoteUnlockStateLoaded,
 * onRemoteUnlockSuccess/Failed, onCameraCloseChanged) or to a callback the caller supplies. The
 * only shared state is the plugin's livePlayController, which the channel and player accessors
 * read on every access. fetchPetFeed and addLock hand the caller's interceptor straight through
 * and never touch the loading dialog.
 */
package com.mm.lc.media.preview.presenter

import android.os.Build
import com.lc.stl.http.HttpResponse
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.media.preview.R
import com.mm.lc.media.preview.iot_entity.reponse.IOTPetFeedResponse
import com.mm.lc.media.preview.plugin.fisheye.PlayPlugin
import app.media.DeviceChannel
import iot.camera.IotCameraControl
import app.liveplay.FisheyePlayController
import logging.AppLogger
import app.http.FailureInterceptor
import loading.LoadingDialogHelper
import toast.ToastUtils

class FisheyePresenter(val plugin: PlayPlugin) {

    var loading = false
    /**
     * Created on first use and then reused by every request method here; the tag string is its
     * only argument.
     */
    private val logger by lazy { createLogger() }
    private fun createLogger() = IotCameraControl("LCFisheyePresenter")

    /**
     * The return type is nullable, so callers must handle the case where the controller has no
     * current channel.
     */
    fun getCurrentChannel(): DeviceChannel? = plugin.livePlayController.currentChannel()

    /** The page's player, which keeps its source and takes the snapshots of its selected window. */
    val playerManager get() = plugin.livePlayController

    /**
     * Returns the same object as playerManager. Both getters read plugin.livePlayController on
     * each access and do not cache it.
     */
    val snapManager get() = plugin.livePlayController

    /**
     * Asks the device for its remote-unlock state and reports it to the plugin. The dialog is
     * shown and dismissed only when isShowLoading is true, so a silent refresh passes false.
     */
    fun fetchLockState(mediaChannel: DeviceChannel, isShowLoading: Boolean = true) {
        if (isShowLoading) {
            LoadingDialogHelper.show(plugin.activity)
        }
        logger.getRemoteEnable(mediaChannel, object : FailureInterceptor<Boolean>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                if (isShowLoading) {
                    LoadingDialogHelper.dismiss()
                }
                AppLogger.instance().info("getLockState", "failure")
                // No plugin hook is called on failure. The method returns true instead of the base
                // class's result.
                return true
            }

            override fun onSuccess(result: HttpResponse<Boolean>) {
                super.onSuccess(result)
                if (isShowLoading) {
                    LoadingDialogHelper.dismiss()
                }
                // A null payload counts as locked-out false: data() == true holds only for a
                // non-null true, so the plugin never receives null.
                plugin.onRemoteUnlockStateLoaded(result.data() == true)
            }

        })
    }

    /**
     * Sends openRemoteDoor with the given authId. Unlike fetchLockState, a failure is also
     * reported to the plugin, through onRemoteUnlockFailed.
     */
    fun fetchLockStateForAuth(mediaChannel: DeviceChannel, authId: String, isShowLoading: Boolean = true) {
        if (isShowLoading) {
            LoadingDialogHelper.show(plugin.activity)
        }
        logger.openRemoteDoor(mediaChannel, authId, object : FailureInterceptor<Void>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                if (isShowLoading) {
                    LoadingDialogHelper.dismiss()
                }
                AppLogger.instance().info("getLockState", "failure")
                plugin.onRemoteUnlockFailed()
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>) {
                super.onSuccess(result)
                if (isShowLoading) {
                    LoadingDialogHelper.dismiss()
                }
                plugin.onRemoteUnlockSuccess()
            }

        })
    }

    /**
     * Loads the list of terminal ids and hands it to callback. The callback gets null on failure;
     * on success it gets the payload exactly as the response returns it.
     */
    fun fetchLockAuthList(mediaChannel: DeviceChannel,callback: (List<String>?) -> Unit, isShowLoading: Boolean = true) {
        if (isShowLoading) {
            LoadingDialogHelper.show(plugin.activity)
        }
        logger.getAuthTerList(mediaChannel, object : FailureInterceptor<List<String>>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                if (isShowLoading) {
                    LoadingDialogHelper.dismiss()
                }
                AppLogger.instance().info("getLockAuthList", "failure")
                callback.invoke(null)
                return true
            }

            override fun onSuccess(result: HttpResponse<List<String>>) {
                super.onSuccess(result)
                if (isShowLoading) {
                    LoadingDialogHelper.dismiss()
                }
                callback.invoke(result.data())
            }

        })
    }

    /**
     * Closes the camera when closeCamera is true and reopens it when false. A null channel returns
     * before any dialog or request.
     */
    fun toggleCamera(mediaChannel: DeviceChannel?, livePlayController: FisheyePlayController, closeCamera: Boolean = true, isShowLoading: Boolean = true) {
        if (mediaChannel == null) {
            return
        }
        if (isShowLoading) {
            LoadingDialogHelper.show(plugin.activity)
        }
        logger.setCameraClosed(mediaChannel, closeCamera, object : FailureInterceptor<Void>() {
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                if (isShowLoading) {
                    LoadingDialogHelper.dismiss()
                }
                // Code 3080 gets the calibrating toast. Any other code, or a null response, gets
                // the generic failure toast.
                if (result != null && result.code() == 3080) {
                    ToastUtils.show(R.string.play_calibrating_toast)
                } else {
                    ToastUtils.show(R.string.sweeper_fail_to_work)
                }
                return true
            }

            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                if (isShowLoading) {
                    LoadingDialogHelper.dismiss()
                }
                // Closing puts window 0 into its closed state, with a flag taken from whether the
                // channel supports RulesConfig.Function.configure. Reopening restarts window 0 for
                // this device and channel. Index 0 is fixed, so only the first window is touched.
                if (closeCamera) {
                    livePlayController.playerController.setCloseState(0, MediaPlayFuncSupportUtils.isFunctionSupported(mediaChannel, RulesConfig.Function.configure), false)
                } else {
                    livePlayController.restartWindow(0, mediaChannel.deviceId, mediaChannel.channelId)
                }
                // The plugin is told only on success, and only after the player has been updated.
                plugin.onCameraCloseChanged(closeCamera)
            }

        })
    }

    /**
     * No loading dialog is shown here; the caller's interceptor receives both outcomes directly.
     */
    fun fetchPetFeed(mediaChannel: DeviceChannel, pt: Int, callback: FailureInterceptor<IOTPetFeedResponse>) {
        logger.addPetMeals(mediaChannel, pt, callback)
    }

    fun addLock(mediaChannel: DeviceChannel,pwd : String,authId : String, callback: FailureInterceptor<Void>) {
        // The channel id is sent as a string, and Build.MODEL names this phone to the device.
        // authId comes before pwd in this call, the reverse of this method's parameter order.
        logger.authorizeTerminal(mediaChannel.deviceId, mediaChannel.productId, mediaChannel.channelId.toString(), authId, pwd, Build.MODEL, callback)
    }
}
