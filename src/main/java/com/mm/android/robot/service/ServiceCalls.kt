/*
 * Wraps device requests as blocking static calls. Each method fills the fields of an API object's
 * data and then calls build(). It sends the request through ApiClient's instance with the caller's
 * timeout and, in most methods, casts the reply to that API's response type. A missing reply, body
 * or data part throws BusinessException(9), so callers deal with one failure path. getCustomerHtml
 * and getMessage re-parse a non-empty body with Gson, while the others return the cast reply or
 * one of its fields.
 */
package com.mm.android.robot.service

import android.text.TextUtils
import com.google.gson.Gson
import com.hsview.client.HsviewResponse
import com.lc.stl.exception.BusinessException
import com.mm.android.robot.api.GetMapFileAPI
import com.mm.android.robot.api.GetMessageAPI
import com.mm.android.robot.api.GetModelInfoAPI
import com.mm.android.robot.api.GetPropertiesAPI
import com.mm.android.robot.api.SetPropertiesAPI
import com.mm.android.robot.api.SetServiceAPI
import com.mm.android.sweeper.base.api.CustomerHtmlGetApI
import network.ApiClient

class ServiceCalls {
    companion object {
        /**
         * 调用设备服务
         * @param deviceId 设备ID
         * @param productId 产品ID
         */
        @JvmStatic
        @Throws(BusinessException::class)
        fun invokeService(deviceId: String, productId: String, service: String, inputData: Map<String, Any>, timeOut: Int): Map<String, Any?> {
            // Every input field is set before build() is called, the same order the other methods
            // here use.
            val api = SetServiceAPI()
            api.data.deviceId = deviceId
            api.data.productId = productId
            api.data.service = service
            api.data.inputData = inputData
            api.build()
            // The cast targets a nullable type, so a null reply reaches the BusinessException
            // check below.
            val response = ApiClient.getInstance().request(api, timeOut) as SetServiceAPI.Response?
            if (response?.data == null) {
                throw BusinessException(9)
            }
            // Only the outputData map is handed back, and its values may be null.
            return response.data.outputData
        }

        @Throws(BusinessException::class)
        fun getCustomerHtml(deviceId: String, deviceModelName: String, language: String, timeOut: Int): CustomerHtmlGetApI.Response? {
            // The three inputs are not separate data fields; they go into one link map under the
            // keys deviceId, deviceModelName and appLanguage.
            val api = CustomerHtmlGetApI()
            val link = HashMap<String, String>()
            link["deviceId"] = deviceId
            link["deviceModelName"] = deviceModelName
            link["appLanguage"] = language
            api.data.link = link
            api.build()
            val tmpResp = ApiClient.getInstance().request(api, timeOut)
            val response = tmpResp as CustomerHtmlGetApI.Response?
            if (null == response || null == response.body) {
                throw BusinessException(9)
            }
            val respBody = response.body
            var result: CustomerHtmlGetApI.Response? = response
            // If the body is non-empty, the result is replaced by an object that Gson parses from
            // the body text. If the body is empty, the reply object is returned as received.
            if (!TextUtils.isEmpty(respBody))
                result = Gson().fromJson(respBody, CustomerHtmlGetApI.Response::class.java)

            return result
        }

        @JvmStatic
        @Throws(BusinessException::class)
        fun getMessage(
            productId: String?,
            deviceId: String?,
            refIdList: List<String>,
            beginTime: String?,
            endTime: String?,
            timeOut: Int
        ): GetMessageAPI.Response? {
            // This queries messages for the given refIds between beginTime and endTime.
            // clearUnread is sent as false on every call.
            val api = GetMessageAPI()
            api.data.deviceId = deviceId
            api.data.productId = productId
            api.data.refId = refIdList
            api.data.beginTime = beginTime
            api.data.endTime = endTime
            api.data.clearUnread = false
            api.build()

            val response = ApiClient.getInstance().request(api, timeOut) as GetMessageAPI.Response?

            if (null == response || null == response.body) {
                throw BusinessException(9)
            }
            val respBody = response.body
            var result: GetMessageAPI.Response? = response
            // This is the same re-parse as in getCustomerHtml: a non-empty body replaces the reply
            // with the object Gson builds from it.
            if (!TextUtils.isEmpty(respBody))
                result = Gson().fromJson(respBody, GetMessageAPI.Response::class.java)

            return result
        }

        @JvmStatic
        @Throws(BusinessException::class)
        fun getModelInfo(productId: String?, md5: String?, timeOut: Int): GetModelInfoAPI.Response {
            val api = GetModelInfoAPI()
            api.data.productId = productId
            api.data.md5 = md5
            api.build()

            val response = ApiClient.getInstance().request(api, timeOut) as GetModelInfoAPI.Response?
            if (null == response || null == response.body) {
                throw BusinessException(9)
            }
            // The reply is returned as cast, with no re-parse. The check above only requires that
            // a reply and its body exist.
            val result = response

            return result
        }

        @JvmStatic
        @Throws(BusinessException::class)
        fun getMapFiles(
            productId: String,
            deviceId: String,
            refIdList: List<String>,
            timeOut: Int
        ): List<GetMapFileAPI.FileElement> {
            val api = GetMapFileAPI()
            api.data.productId = productId
            api.data.deviceId = deviceId
            // The url is the same fixed path on every call, so only productId, deviceId and the
            // refId list vary between requests.
            api.data.url = "filemodels/preread"
            api.data.content.refId = refIdList
            api.build()
            val response = ApiClient.getInstance().request(api, timeOut) as GetMapFileAPI.Response?
            val result = response?.data?.data ?: throw BusinessException(9)
            return result.fileList
        }

        @JvmStatic
        @Throws(BusinessException::class)
        fun getProperties(deviceId: String, productId: String, refIdList: List<String>, timeOut: Int): GetPropertiesAPI.ResponseData {
            val api = GetPropertiesAPI()
            api.data.productId = productId
            api.data.deviceId = deviceId
            api.data.properties = refIdList
            api.build()
            val response = ApiClient.getInstance().request(api, timeOut) as GetPropertiesAPI.Response?
            val result = response?.data ?: throw BusinessException(9)
            return result
        }

        @JvmStatic
        @Throws(BusinessException::class)
        fun setProperties(deviceId: String, productId: String, properties: Map<String, Any>, timeout: Int): Boolean {
            val api = SetPropertiesAPI()
            api.data.deviceId = deviceId
            api.data.productId = productId
            api.data.groupControlFlg = "0"
            api.data.properties = properties
            api.build()
            // requestRaw returns the HsviewResponse without a typed cast, and its content is never
            // read here.
            val response: HsviewResponse? = ApiClient.getInstance().requestRaw(api, timeout)
            if (null == response || null == response.body) {
                throw BusinessException(9)
            }

            // The method never returns false: a null reply or a null body throws, and any other
            // reply gives true.
            return true
        }
    }
}
