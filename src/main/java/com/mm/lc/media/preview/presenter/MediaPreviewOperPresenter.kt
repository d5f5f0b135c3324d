/*
 * Drives the preview page's collection-point operations and PTZ calibration. Each method shows a
 * loading dialog when an activity is present, sends one request through an IotCameraControl
 * instance, and on reply dismisses the dialog, shows a toast and updates PreviewOperViewHolder.
 * The activity may be null. In that case dialogs and activity toasts are skipped, but ToastUtils
 * toasts still appear. deletePoints chains into goHome to re-request the point list after a
 * delete. Apart from the lazily created request object, no state is kept.
 */
package com.mm.lc.media.preview.presenter

import androidx.fragment.app.FragmentActivity
import com.lc.stl.http.HttpResponse
import com.mm.lc.media.preview.R
import com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse
import com.mm.lc.media.professional.entity.response.IOTSetCollectionPointResponse
import com.mm.lc.media.preview.view_holder.PreviewOperViewHolder
import app.media.DeviceChannel
import iot.camera.IotCameraControl
import app.http.FailureInterceptor
import uicontract.DialogResult
import loading.LoadingDialogHelper
import toast.ToastUtils
import ext.showToast

class MediaPreviewOperPresenter(private val activity: FragmentActivity?,private val viewHolder: PreviewOperViewHolder) {
    private val logger by lazy { createLogger() }
    private fun createLogger() = IotCameraControl("LCMediaPreviewOperPresenter")

    /**
     * Fetches the channel's collection points. needCallBack controls both the dialog and whether
     * the view holder gets the list; with false the request still runs, but its result is dropped.
     */
    fun goHome(mediaChannel: DeviceChannel,needCallBack: Boolean = true,isBackDefaultPosition : Boolean = false) {
        if (needCallBack) {
            activity?.let { LoadingDialogHelper.show(it) }
        }
        logger.getCollectionPoints(mediaChannel,object :FailureInterceptor<IOTCollectionPointResponse>(){
            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // The dialog is dismissed regardless of needCallBack, and the rest of the failure
                // handling is left to the base class.
                LoadingDialogHelper.dismiss()
                return super.onFailure(result)
            }

            override fun onSuccess(result: HttpResponse<IOTCollectionPointResponse>?) {
                super.onSuccess(result)
                // With isBackDefaultPosition true, this callback leaves the dialog open after the
                // list loads.
                if (!isBackDefaultPosition) {
                    LoadingDialogHelper.dismiss()
                }
                result?.let {
                    if (needCallBack) {
                        // collection may be null when the response carries no data. It is passed
                        // through as is, together with isBackDefaultPosition.
                        viewHolder.showCollectPoints(mediaChannel,it.data()?.collection,isBackDefaultPosition)
                    }
                }
            }

        })
    }

    /**
     * Asks the device to reset its PTZ position. On success a toast reports that calibration has
     * started.
     */
    fun calibrate(mediaChannel: DeviceChannel) {
        activity?.let { LoadingDialogHelper.show(it) }
        logger.resetPtz(mediaChannel,object :FailureInterceptor<Void>(){
            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                if (activity != null) {
                    activity.showToast(R.string.play_start_calibrating_toast)
                }
                LoadingDialogHelper.dismiss()
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                // Codes 3080, 3081 and 3085 each show the calibrating toast. A null result or any
                // other code shows the calibrate-failed toast, and only when an activity exists.
                if (result != null && result.code() == 3080 || result != null && result.code() == 3081
                    || result != null && result.code() == 3085) {
                    ToastUtils.show(R.string.play_calibrating_toast)
                } else {
                    if (activity!= null) {
                        activity.showToast(R.string.play_calibrate_fail_toast)
                    }
                }
                LoadingDialogHelper.dismiss()
                return true
            }

        })
    }

    /**
     * Renames one collection point from oldName to newName. On success the optional dialog closes
     * and the view holder's adapter gets the new name. On failure the dialog stays open.
     */
    fun renamePoint(mediaChannel: DeviceChannel, oldName : String, newName : String, dialog: DialogResult?) {
        activity?.let { LoadingDialogHelper.show(it) }
        logger.renameCollectionPoints(mediaChannel,oldName,newName,object :FailureInterceptor<Void>(){
            override fun onSuccess(result: HttpResponse<Void>) {
                super.onSuccess(result)
                LoadingDialogHelper.dismiss()
                dialog?.dismiss()
                ToastUtils.show(R.string.device_manager_save_success)
                viewHolder.renameFavAdapter(newName)
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                LoadingDialogHelper.dismiss()
                if (activity != null) {
                    activity.showToast(R.string.device_manager_save_failed)
                }
                return true
            }

        })
    }

    /**
     * Saves a collection point with a name, a picture and a default flag. The view holder gets the
     * PicUrl returned by the server, which may be null, rather than the local pic.
     */
    fun collectPoint(mediaChannel: DeviceChannel, name: String, pic: String, useAsDefault: Boolean, callBackFun: DialogResult?) {
        activity?.let { LoadingDialogHelper.show(it) }
        logger.setCollectionPoint(mediaChannel,name,pic,useAsDefault,object : FailureInterceptor<IOTSetCollectionPointResponse>() {
            override fun onSuccess(result: HttpResponse<IOTSetCollectionPointResponse>?) {
                super.onSuccess(result)
                LoadingDialogHelper.dismiss()
                val picUrl = result?.data()?.PicUrl
                if (activity!= null) {
                    activity.showToast(R.string.live_view_collect_suc_toast)
                }
                callBackFun?.dismiss()
                viewHolder.addCollectPoint(name,picUrl,useAsDefault)
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                LoadingDialogHelper.dismiss()
                // Code 13049 shows the location-limit toast. Any other failure shows the generic
                // collect-failed toast. The caller's dialog is left open in both cases.
                if (result != null && result.code() == 13049) {
                    if (activity != null) {
                        activity.showToast(R.string.live_view_collection_locations_limit_toast)
                    }
                } else {
                    if (activity != null) {
                        activity.showToast(R.string.live_view_collect_fail_toast)
                    }
                }
                return true
            }
        })
    }

    /**
     * Turns the camera to the named point, and name may be null. With isBackDefaultPosition true
     * no dialog is shown, and on success a turning-to-default toast appears instead.
     */
    fun moveToPosition(mediaChannel: DeviceChannel, name: String?,isBackDefaultPosition : Boolean = false) {
        if (!isBackDefaultPosition) {
            activity?.let { LoadingDialogHelper.show(it) }
        }
        logger.turnCollection(mediaChannel,name,object : FailureInterceptor<Void>() {
            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                LoadingDialogHelper.dismiss()
                if (isBackDefaultPosition) {
                    ToastUtils.show(R.string.turning_to_default_position)
                }
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                LoadingDialogHelper.dismiss()
                ToastUtils.show(R.string.device_common_operate_fail_try_again)
                return true
            }
        })
    }

    /**
     * Deletes the listed points without showing a dialog. On success it updates the view holder
     * when needCallBack is true, then calls goHome with needCallBack false. That re-requests the
     * list without a dialog or any view update.
     */
    fun deletePoints(mediaChannel: DeviceChannel, Names: MutableList<String>,needCallBack : Boolean = true) {
        logger.deleteCollectionPoints(mediaChannel,Names,object : FailureInterceptor<Void>(){
            override fun onSuccess(result: HttpResponse<Void>?) {
                super.onSuccess(result)
                LoadingDialogHelper.dismiss()
                if (needCallBack) {
                    viewHolder.removeSelectedFavs(Names)
                }
                goHome(mediaChannel,false)
                ToastUtils.show(R.string.common_delete_success)
            }

            override fun onFailure(result: HttpResponse<*>?): Boolean {
                LoadingDialogHelper.dismiss()
                ToastUtils.show(R.string.device_setting_delete_failed)
                return super.onFailure(result)
            }
        })
    }

    /**
     * Sets a point as default or clears it, depending on isDefault. The flag picks the success
     * toast and the view-holder call (onCollectPending when set, onSelectAllState when cleared),
     * and also the failure toast.
     */
    fun setDisturb(mediaChannel: DeviceChannel, name: String, isDefault: Boolean) {
        activity?.let { LoadingDialogHelper.show(it) }
        // the second parameter is left at its default value
        logger.updateCollectionPoint(mediaChannel, oldName = name, isDefault = isDefault
        , callback = object : FailureInterceptor<Void>() {
                override fun onSuccess(result: HttpResponse<Void>?) {
                    super.onSuccess(result)
                    LoadingDialogHelper.dismiss()
                    if (isDefault) {
                        ToastUtils.show(R.string.common_setting_success)
                        viewHolder.onCollectPending()
                    } else {
                        ToastUtils.show(R.string.deviceshare_intercccount_cancel_suc)
                        viewHolder.onSelectAllState()
                    }
                }

                override fun onFailure(result: HttpResponse<*>?): Boolean {
                    LoadingDialogHelper.dismiss()
                    if (isDefault) {
                        ToastUtils.show(R.string.device_disturb_state_failed)
                    } else {
                        ToastUtils.show(R.string.manage_cancel_fail)
                    }
                    return super.onFailure(result)
                }
            }
        )
    }

    companion object {
    }
}
