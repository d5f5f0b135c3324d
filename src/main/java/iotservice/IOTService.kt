/*
 * Bundles one request group's IoT calls behind a single object for the panorama panel. All three
 * helpers are built from the constructor's group name. Apart from them the class keeps no state of
 * its own. Each method passes its arguments on to one helper, reshaping them only where a helper
 * takes separate fields.
 */
package iotservice

import app.cloud.pwd.CloudKeyApi
import app.http.FailureInterceptor
import app.ptzcontrol.IotPtzController
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.media.lcmediauicomponent.entity.PtzReqParams
import com.mm.lc.media.preview.iot_entity.IOTCollectionPointRequest
import com.mm.lc.media.professional.entity.response.IOTCollectionPointResponse
import com.mm.lc.media.professional.entity.response.IOTSetCollectionPointResponse
import com.mm.lc.media.professional.entity.response.IOTZoomFocusResponse
import iot.camera.IotCameraControl
import media.MediaChannel

/**
 * 全景面板用到的 IoT 调用：收藏点交给 IotCameraControl，云台交给 IotPtzController，变焦按调用方拼好的参数直接下发。
 * release 取消这个分组里所有未完成的请求。
 */
class IOTService(groupName: String) {
    private val iotManager = IotManager(groupName)
    private val cameraControl = IotCameraControl(groupName)
    private val ptzController = IotPtzController(groupName)

    /**
     * The body is identical to setZoomFocus, so whether the call reads or writes depends only on
     * what the caller put in param.
     */
    fun getZoomFocus(param: IOTServiceParam, callback: FailureInterceptor<IOTZoomFocusResponse>?) {
        iotManager.doService(param, callback)
    }

    fun setZoomFocus(param: IOTServiceParam, callback: FailureInterceptor<IOTZoomFocusResponse>?) {
        iotManager.doService(param, callback)
    }

    /** 解开全景图的密钥记为通道的设备密钥（isDeviceKey）或云存储密钥 */
    fun savePanoramaKey(channel: MediaChannel?, key: String?, isDeviceKey: Boolean) {
        // A null channel, or a null or empty key, returns without storing anything.
        if (channel == null || key.isNullOrEmpty()) {
            return
        }
        // Either way the key is stored under the channel's product id, device id and channel id.
        if (isDeviceKey) {
            CloudKeyApi.getInstance().saveDeviceKey(channel.productId, channel.deviceId, channel.channelId, key)
        } else {
            CloudKeyApi.getInstance().saveCloudKey(channel.productId, channel.deviceId, channel.channelId, key)
        }
    }

    fun moveToCollectionPoint(channel: MediaChannel, name: String?, callback: FailureInterceptor<Void?>?) {
        // The cast only changes the declared nullability of the callback's type argument; the same
        // callback object is handed on.
        @Suppress("UNCHECKED_CAST")
        cameraControl.turnCollection(channel, name, callback as FailureInterceptor<Void>?)
    }

    fun setDefaultCollectionPoint(
        channel: MediaChannel, newName: String, oldName: String, isDefault: Boolean, callback: FailureInterceptor<Void?>?
    ) {
        @Suppress("UNCHECKED_CAST")
        cameraControl.updateCollectionPoint(channel, newName, oldName, isDefault, callback as FailureInterceptor<Void>?)
    }

    fun deleteCollectionPoints(channel: MediaChannel, names: List<String>, callback: FailureInterceptor<Void>?) {
        cameraControl.deleteCollectionPoints(channel, names, callback)
    }

    fun addCollectionPoint(
        channel: MediaChannel, request: IOTCollectionPointRequest, callback: FailureInterceptor<IOTSetCollectionPointResponse>?
    ) {
        // Only the request's Name, Pic and BDefault fields are passed on; its other fields are not
        // used here.
        cameraControl.setCollectionPoint(channel, request.Name, request.Pic, request.BDefault, callback)
    }

    fun getCollectionPoints(channel: MediaChannel, callback: FailureInterceptor<IOTCollectionPointResponse>?) {
        cameraControl.getCollectionPoints(channel, callback)
    }

    fun controlPtz(channel: MediaChannel, params: PtzReqParams, callback: FailureInterceptor<Void>?) {
        ptzController.sendPtzCommand(channel, params, callback)
    }

    /**
     * Unlike the other collection-point calls, this callback parameter is non-null.
     */
    fun renameCollectionPoint(channel: MediaChannel, oldName: String, newName: String, callback: FailureInterceptor<Void?>) {
        @Suppress("UNCHECKED_CAST")
        cameraControl.renameCollectionPoints(channel, oldName, newName, callback as FailureInterceptor<Void>)
    }

    /**
     * Cancels through each of the three helpers in turn, so requests started by any of them are
     * covered.
     */
    fun release() {
        iotManager.cancelAll()
        cameraControl.cancelAll()
        ptzController.cancelRequests()
    }
}
