/*
 * Wraps cloud HTTP calls and IoT device calls as coroutine Deferreds. Each HTTP helper fills and
 * builds a SaasApiRequest, then on a fresh Dispatchers.IO scope executes it through ApiClient,
 * parses the body into a TransforMode envelope with a type token, and yields the envelope's data;
 * failures surface as BusinessException when the Deferred is awaited. Envelope success means code
 * 10000, while the IoT helpers go through runAsync and one shared IotManager and treat 200 as
 * success. Every Deferred starts at once, so the work runs even if nobody awaits it, and code 9
 * marks a missing body or data.
 */
package com.mm.android.sweeper.service

import com.alibaba.fastjson.JSON
import com.hsview.client.SaasApiRequest
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.exception.BusinessException
import com.mm.android.sweeper.base.api.CustomerHtmlGetApI
import com.mm.android.sweeper.base.api.GetConsumableMaintenanceAPI
import com.mm.android.sweeper.base.api.GetDeviceBasicInfoAPI
import com.mm.android.sweeper.base.api.GetDeviceMsgDynamicRulesApI
import com.mm.android.sweeper.base.api.GetDeviceVersionAPI
import com.mm.android.sweeper.base.api.GetMapFileAPI
import com.mm.android.sweeper.base.api.GetMessageAPI
import com.mm.android.sweeper.base.api.HelpHtmlGetApI
import com.mm.android.sweeper.base.bean.DevConsumableProductInfo
import com.lc.base.mvvm.TransforMode
import com.hsview.client.HsviewResponse
import network.ApiClient
import storage.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class SweeperService {
    /**
     * Holds every helper, so callers use them as SweeperService.name() without an instance.
     */
    companion object {
        /**
         * One IotManager, created with the companion and shared by doServiceAsync,
         * getPropertyAsync and setPropertyAsync across all callers.
         */
        private val iotManager: IotManager = IotManager();
        /**
         * Public inline functions cannot touch the private iotManager directly, so the inline IoT
         * helpers reach it through this getter.
         */
        fun getIotManager(): IotManager {
            return iotManager
        }
        /**
         * Starts block immediately on Dispatchers.IO in a new scope that nothing keeps; the
         * returned Deferred is the only handle for awaiting or cancelling it, and an exception
         * thrown in block is rethrown by await.
         */
        fun <T> runAsync(block: suspend CoroutineScope.() -> T): Deferred<T> {
            return CoroutineScope(Dispatchers.IO).async(
                context = Dispatchers.IO,
                start = CoroutineStart.DEFAULT,
                block = block
            )
        }
        /**
         * Sends pid as a one-element productIds list and resolves to the data of the TransforMode
         * envelope; timeOut defaults to 10 * 1000 and is passed to ApiClient unchanged.
         */
        fun getConsumableMaintenance(pid:String,did:String,timeOut: Int = 10 * 1000): Deferred<DevConsumableProductInfo>{
            val request = GetConsumableMaintenanceAPI().apply {
                data.apply {
                    productIds = arrayListOf(pid)
                }
                // Called only after data is filled in, the order every request built in this file
                // follows.
                build()
            }
            // The request is built on the caller's thread; only the network call and parsing run
            // inside async on IO.
            val scope = CoroutineScope(Dispatchers.IO)
            val res =  scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                // A null body gives code 9 with no message, so it can be told apart from the later
                // code-9 cases, which carry a message.
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                // Parses with the token's full generic type; a null parse result is turned into
                // code 9 rather than reaching mode.code.
                val mode = JsonUtils.parseObject<TransforMode<DevConsumableProductInfo>>(
                    apiResponse.body, ConsumableMaintenanceTypeToken(DevConsumableProductInfo::class.java).type) ?: throw BusinessException(9, "响应数据data为空")
                // Only 10000 counts as success; any other value, say 10001, becomes the
                // exception's code so callers can branch on the server's code.
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                // The block's last expression is the Deferred's value: the envelope's data, or
                // code 9 when it is null.
                mode.data ?: throw BusinessException(9, "响应数据data为空")
            }
            return res
        }
        /**
         * Same request flow as getConsumableMaintenance, but the arguments travel as string
         * entries of a link map.
         */
        fun getCustomerHtml(deviceId:String,deviceModelName:String,language:String,timeOut: Int = 10 * 1000): Deferred<CustomerHtmlGetApI.ResponseData>{
            val request = CustomerHtmlGetApI().apply {
                data.apply {
                    link = hashMapOf<String,String?>().apply {
                        put("deviceId",deviceId)
                        put("deviceModelName",deviceModelName)
                        // The language argument is sent under the key appLanguage, not language.
                        put("appLanguage",language)
                    }
                }
                build()
            }
            val scope = CoroutineScope(Dispatchers.IO)
            val res =  scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                val mode = JsonUtils.parseObject<TransforMode<CustomerHtmlGetApI.ResponseData>>(
                    apiResponse.body, CustomerHtmlTypeToken(CustomerHtmlGetApI.ResponseData::class.java).type) ?: throw BusinessException(9, "响应数据data为空")
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                mode.data ?: throw BusinessException(9, "响应数据data为空")
            }
            return res
        }
        /**
         * Sends pid and did as productId and deviceId; the response is unwrapped and checked as in
         * getConsumableMaintenance.
         */
        fun getDeviceBasicInfoAsync(pid:String, did:String,timeOut: Int = 10 * 1000):Deferred<GetDeviceBasicInfoAPI.ResponseData>{
            val request = GetDeviceBasicInfoAPI().apply {
                data.apply {
                    this.productId = pid
                    this.deviceId = did
                }
                build()
            }
            val scope = CoroutineScope(Dispatchers.IO)
            val res =  scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                val mode = JsonUtils.parseObject<TransforMode<GetDeviceBasicInfoAPI.ResponseData>>(
                    apiResponse.body, DeviceBasicInfoTypeToken(GetDeviceBasicInfoAPI.ResponseData::class.java).type) ?: throw BusinessException(9, "响应数据data为空")
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                mode.data ?: throw BusinessException(9, "响应数据data为空")
            }
            return res
        }
        /**
         * Sets the three request fields directly on data instead of inside an apply block; the
         * effect is the same.
         */
        fun getDeviceMsgDynamicRules(pid:String,did:String,hashTag:String,timeOut: Int = 10 * 1000):Deferred<GetDeviceMsgDynamicRulesApI.ResponseData> {
            val request = GetDeviceMsgDynamicRulesApI().apply {
                data.productId = pid
                data.deviceId = did
                data.hashTag = hashTag
                build()
            }
            val scope = CoroutineScope(Dispatchers.IO)
            val res =  scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                val mode = JsonUtils.parseObject<TransforMode<GetDeviceMsgDynamicRulesApI.ResponseData>>(
                    apiResponse.body, DeviceMsgDynamicRulesTypeToken(GetDeviceMsgDynamicRulesApI.ResponseData::class.java).type) ?: throw BusinessException(9, "响应数据data为空")
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                mode.data ?: throw BusinessException(9, "响应数据data为空")
            }
            return res
        }
        /**
         * Sends the fixed path filemodels/preread with refIdList as content.refId, and differs
         * from the other helpers in how it parses and unwraps the response.
         */
        fun getFileAsync(productId: String, deviceId: String,refIdList: List<String>, timeOut: Int = 10*1000): Deferred<GetMapFileAPI.ResponseData> {
            val request = GetMapFileAPI().apply {
                data.apply {
                    this.productId = productId
                    this.deviceId = deviceId
                    url = "filemodels/preread"
                    this.content.refId= refIdList
                }
                build()
            }
            val scope = CoroutineScope(Dispatchers.IO)
            val res =  scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                // Parses with fastjson's JSON.parseObject and a FileWrapTypeToken instance rather
                // than JsonUtils.
                val mode = JSON.parseObject(
                    apiResponse.body, FileWrapTypeToken())
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                // The envelope's data is a wrapper around the real result, so both levels are
                // checked, each failing with code 9 and no message.
                mode.data ?: throw BusinessException(9)

                // For a body like {code:10000, data:{data:null}} this line throws code 9;
                // otherwise the inner data is the Deferred's value.
                val fileMode =mode.data.data?:throw BusinessException(9)
                fileMode
            }
            return res
        }
        /**
         * Sends identifier and language and resolves to HelpHtmlGetApI.ResponseData, with the same
         * checks as the other envelope helpers.
         */
        fun getHelpHtml(identifier:String, language:String, timeOut: Int = 10 * 1000):Deferred<HelpHtmlGetApI.ResponseData> {
            val request = HelpHtmlGetApI().apply {
                data.apply {
                    this.language = language
                    this.identifier = identifier
                }
                build()
            }
            val scope = CoroutineScope(Dispatchers.IO)
            val res =  scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                val mode = JsonUtils.parseObject<TransforMode<HelpHtmlGetApI.ResponseData>>(
                    apiResponse.body, HelpHtmlTypeToken(HelpHtmlGetApI.ResponseData::class.java).type)?: throw BusinessException(9, "响应数据data为空")
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                mode.data ?: throw BusinessException(9, "响应数据data为空")
            }
            return res
        }
        /**
         * Sends refIdList, the time range as strings, count (32 by default) and lastSearchFlag
         * (null by default) unchanged, then unwraps the envelope like the other helpers.
         */
        fun getIotMessageAsync(productId: String, deviceId: String,refIdList: List<String>,
            beginTime: String, endTime: String,count : Int = 32,
            lastSearchFlag :List<Long> ?= null, timeOut: Int = 10*1000): Deferred<GetMessageAPI.ResponseData> {
            val request = GetMessageAPI().apply {
                data.apply {
                    this.productId = productId
                    this.deviceId = deviceId
                    this.refId = refIdList
                    this.beginTime = beginTime
                    this.endTime = endTime
                    this.count = count
                    this.lastSearchFlag = lastSearchFlag
                    // Always sent as false; no parameter lets a caller change it.
                    this.clearUnread = false
                }
                build()
            }
            val scope = CoroutineScope(Dispatchers.IO)
            val res =  scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                val mode = JsonUtils.parseObject<TransforMode<GetMessageAPI.ResponseData>>(
                    apiResponse.body, IotMessageTypeToken(GetMessageAPI.ResponseData::class.java).type)?: throw BusinessException(9, "响应数据data为空")
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                mode.data ?: throw BusinessException(9, "响应数据data为空")
            }
            return res
        }

        /**
         * Generic form of the envelope helpers: reified T lets T::class.java reach
         * DeferredTypeToken, so callers pass a request they have already built and name only the
         * data type.
         */
        inline fun <reified T> getDeferredAsync(request: SaasApiRequest, timeOut: Int): Deferred<T> {
            val scope = CoroutineScope(Dispatchers.IO)
            val res = scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                // T::class.java carries only the raw class, so type arguments of T itself, as in
                // List<X>, are not given to the parser.
                val mode = JsonUtils.parseObject<TransforMode<T>>(
                    apiResponse.body, DeferredTypeToken<T>(T::class.java).type)?: throw BusinessException(9, "响应数据data为空")
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                mode.data?: throw BusinessException(9, "响应数据data为空")
            }
            return res
        }
        /**
         * Unlike the helpers above, takes a ready request and executes it as given, so filling it
         * and calling build() are left to the caller.
         */
        fun getDeviceVersionAsync(requestData: SaasApiRequest, timeOut: Int):Deferred<GetDeviceVersionAPI.ResponseData> {
            val scope = CoroutineScope(Dispatchers.IO)
            val res = scope.async(Dispatchers.IO) {
                val apiResponse = ApiClient.getInstance().execute<HsviewResponse>(requestData, timeOut)
                if (apiResponse.body == null) {
                    throw BusinessException(9)//网路请求为空
                }
                val mode = JsonUtils.parseObject<TransforMode<GetDeviceVersionAPI.ResponseData>>(
                    apiResponse.body, DeviceVersionTypeToken(GetDeviceVersionAPI.ResponseData::class.java).type)?: throw BusinessException(9, "响应数据data为空")
                if (mode.code != 10000) {
                    throw BusinessException(mode.code, "业务异常")//响应code错误
                }
                mode.data?: throw BusinessException(9, "响应数据data为空")
            }
            return res
        }
        /**
         * Runs doServiceSync on IO via runAsync; here success is code 200, not 10000, and a null
         * data() gives code 9.
         */
        inline fun <reified T> doServiceAsync(params: IOTServiceParam):Deferred<T>{
            return runAsync {
                val res = getIotManager().doServiceSync(params, T::class.java)
                if (res.code() != 200) {
                    throw BusinessException(res.code(), "业务异常")//响应code错误
                }
                val mode = res.data() ?: throw BusinessException(9, "响应数据data为空")
                // With T reified the cast is checked, so data of another type throws
                // ClassCastException when the Deferred is awaited.
                mode as T
            }
        }
        /**
         * Same checks as doServiceAsync, for reading properties through getPropertiesSync.
         */
        inline fun <reified T> getPropertyAsync(params: IOTPropGetParam):Deferred<T>{
            return runAsync {
                val res = getIotManager().getPropertiesSync(params, T::class.java)
                if (res.code() != 200) {
                    throw BusinessException(res.code(),"业务异常")//响应code错误
                }
                val mode = res.data() ?: throw BusinessException(9, "响应数据data为空")
                mode as T
            }
        }
        /**
         * Same checks as doServiceAsync, for writing properties through setPropertiesSync; the
         * result is whatever data the manager returns, cast to T.
         */
        inline fun <reified T> setPropertyAsync(params: IOTPropSetParam):Deferred<T>{
            return runAsync {
                val res = getIotManager().setPropertiesSync(params, T::class.java)
                if (res.code() != 200) {
                    throw BusinessException(res.code(), "业务异常")//响应code错误
                }
                val mode = res.data() ?: throw BusinessException(9, "响应数据data为空")
                mode as T
            }
        }
    }
}
