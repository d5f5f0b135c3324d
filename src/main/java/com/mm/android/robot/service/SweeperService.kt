/*
 * Wraps the device cloud calls for a sweeper behind static helpers. Each helper fills the data
 * fields of an API request object and calls build(). It then runs ApiClient.execute on the IO
 * dispatcher in a new CoroutineScope and returns a Deferred. The response body is parsed with
 * fastjson into a TransforMode wrapper. A null body becomes BusinessException(-1) and null data
 * becomes BusinessException(9). setProperties is the one callback-based path: it goes through
 * sendRequest, which runs the request on IO, resumes on Main and reports selected business error
 * codes. No state is shared, because each call builds its own request and scope.
 */
package com.mm.android.robot.service

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.hsview.client.SaasApiRequest
import com.hsview.client.SaasApiRequestEx
import com.lc.stl.exception.BusinessException
import com.mm.android.robot.api.GetDeviceBaseInfoAPI
import com.mm.android.robot.api.GetDeviceVersionAPI
import com.mm.android.robot.api.GetMapFileAPI
import com.mm.android.robot.api.GetMessageAPI
import com.mm.android.robot.api.GetModelInfoAPI
import com.mm.android.robot.api.GetPropertiesAPI
import com.mm.android.robot.api.SetPropertiesAPI
import com.mm.android.robot.api.SetServiceAPI
import com.mm.android.sweeper.base.api.CustomerHtmlGetApI
import com.mm.android.sweeper.base.base.Callback
import com.lc.base.mvvm.TransforMode
import errors.ErrorCodeChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.hsview.client.HsviewResponse
import network.ApiClient
import errors.ErrorReporter

/**
 * The class has no instance members, so every entry point is on the companion object.
 */
class SweeperService {
    companion object {

        /**
         *  协程请求，默认IO线程
         */
        fun <T> asyncIo(block: suspend CoroutineScope.() -> T): Deferred<T> {
            // Each call makes a fresh scope with no parent job, so the work is not tied to any
            // caller lifecycle and runs until it finishes or the returned Deferred is cancelled.
            // An exception thrown by block only reaches the caller when await is called.
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                block()
            }
        }

        /**
         *  获取服务通知接口
         */
        fun getCustomerHtml(deviceId: String, deviceModelName: String, language: String, timeOut: Int = 15_000): Deferred<CustomerHtmlGetApI.ResponseData> {
            // The request is built on the caller's thread before the coroutine starts. Only the
            // network call and the parsing run on IO.
            val request = CustomerHtmlGetApI()
            // The three values go into a HashMap under fixed keys, so their order in the map is
            // not the order written here.
            request.data.link = hashMapOf(
                Pair("deviceId", deviceId),
                Pair("deviceModelName", deviceModelName),
                Pair("appLanguage", language)
            )
            // build() runs after every data field is set. The same set-then-build order appears in
            // every method below.
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                // timeOut is passed through unchanged. Its default of 15_000 is the same in every
                // method except getDeviceVersionAsync.
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                // The Elvis result is discarded. The line only turns a null body into
                // BusinessException(-1) before parsing.
                response.body ?: throw BusinessException(-1)
                // The TypeReference data type is nullable, so a body whose data field is missing
                // or null still parses. The null is then handled by the next line.
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<CustomerHtmlGetApI.ResponseData?>>() {}
                )
                // This last expression is the Deferred's value. For example, a body of
                // {"data":null} ends here with BusinessException(9) rather than a null result.
                transModel.data ?: throw BusinessException(9)
            }
        }

        /**
         *  获取设备描述信息
         */
        fun getDeviceBaseInfoAsync(pid: String, did: String, timeOut: Int = 15_000): Deferred<GetDeviceBaseInfoAPI.ResponseData> {
            // pid and did are written to productId and deviceId. Parsing and the error codes
            // follow the same steps as getCustomerHtml.
            val request = GetDeviceBaseInfoAPI()
            request.data.productId = pid
            request.data.deviceId = did
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                response.body ?: throw BusinessException(-1)
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<GetDeviceBaseInfoAPI.ResponseData?>>() {}
                )
                transModel.data ?: throw BusinessException(9)
            }
        }

        /**
         *  获取最近的版本信息
         */
        fun getDeviceVersionAsync(pid: String, did: String, timeOut: Int): Deferred<GetDeviceVersionAPI.ResponseData> {
            // Unlike its siblings, this method has no default timeOut, so every caller must supply
            // one.
            val request = GetDeviceVersionAPI()
            request.data.productId = pid
            request.data.deviceId = did
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                response.body ?: throw BusinessException(-1)
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<GetDeviceVersionAPI.ResponseData?>>() {}
                )
                transModel.data ?: throw BusinessException(9)
            }
        }

        /**
         *  预读地图文件，返回外层包装中的数据
         */
        fun getFileAsync(productId: String, deviceId: String, refIdList: List<String>, timeOut: Int = 15_000): Deferred<GetMapFileAPI.ResponseData> {
            val request = GetMapFileAPI()
            request.data.also {
                it.productId = productId
                it.deviceId = deviceId
                // The url field is always the fixed path "filemodels/preread", whatever the ids
                // are.
                it.url = "filemodels/preread"
                // The id list goes into the nested content object, not directly onto data as in
                // getIotMessageAsync.
                it.content.refId = refIdList
            }
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                response.body ?: throw BusinessException(-1)
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<GetMapFileAPI.ResponseWrapData?>>() {}
                )
                // The reply is wrapped twice: TransforMode holds a ResponseWrapData, which holds
                // the ResponseData that is returned.
                val wrap = transModel.data ?: throw BusinessException(9)
                // A null at either level throws the same BusinessException(9), so a caller cannot
                // tell which layer was missing.
                wrap.data ?: throw BusinessException(9)
            }
        }

        /**
         *  端云交互接口获取属性及事件信息
         */
        fun getIotMessageAsync(productId: String, deviceId: String, refIdList: List<String>, beginTime: String, endTime: String, timeOut: Int = 15_000): Deferred<GetMessageAPI.ResponseData> {
            val request = GetMessageAPI()
            request.data.productId = productId
            request.data.deviceId = deviceId
            request.data.refId = refIdList
            // beginTime and endTime are passed as given, with no parsing or range check here.
            request.data.beginTime = beginTime
            request.data.endTime = endTime
            // clearUnread is always sent as false from this method.
            request.data.clearUnread = false
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                response.body ?: throw BusinessException(-1)
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<GetMessageAPI.ResponseData?>>() {}
                )
                transModel.data ?: throw BusinessException(9)
            }
        }

        /**
         *  根据产品信息获取模型
         */
        fun getIotModelInfoAsync(productId: String, md5: String, timeOut: Int = 15_000): Deferred<GetModelInfoAPI.ResponseData> {
            val request = GetModelInfoAPI()
            request.data.productId = productId
            // The md5 value is passed through unchanged alongside the productId.
            request.data.md5 = md5
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                response.body ?: throw BusinessException(-1)
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<GetModelInfoAPI.ResponseData?>>() {}
                )
                transModel.data ?: throw BusinessException(9)
            }
        }

        /**
         *  端云交互接口获取属性及事件信息
         */
        fun getPropertiesAsync(productId: String, deviceId: String, refIdList: List<String>, timeOut: Int = 15_000): Deferred<GetPropertiesAPI.ResponseData> {
            val request = GetPropertiesAPI()
            request.data.productId = productId
            request.data.deviceId = deviceId
            // The list of ids is sent in the properties field, so this request names properties
            // rather than giving them values.
            request.data.properties = refIdList
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                response.body ?: throw BusinessException(-1)
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<GetPropertiesAPI.ResponseData?>>() {}
                )
                transModel.data ?: throw BusinessException(9)
            }
        }

        /**
         *  端云交互接口调用设备服务
         *  端云交互接口调用设备服务，根据服务的定义下发服务调用信息给设备，执行服务。
         */
        fun invokeServiceAsync(productId: String, deviceId: String, service: String, inputData: Map<String, Any>, timeOut: Int = 15_000): Deferred<SetServiceAPI.ResponseData> {
            val request = SetServiceAPI()
            request.data.deviceId = deviceId
            request.data.productId = productId
            request.data.service = service
            // inputData is passed as the caller's map, with no copy or check here.
            request.data.inputData = inputData
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                response.body ?: throw BusinessException(-1)
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<SetServiceAPI.ResponseData?>>() {}
                )
                transModel.data ?: throw BusinessException(9)
            }
        }

        /**
         *  端云交互接口设置设备属性
         */
        fun setProperties(productId: String, deviceId: String, properties: Map<String, Any>, result: Callback<SetPropertiesAPI.ResponseData>, timeOut: Int = 15_000) {
            val request = SetPropertiesAPI()
            request.data.deviceId = deviceId
            request.data.productId = productId
            // groupControlFlg is fixed at "0" here and in setPropertyAsync.
            request.data.groupControlFlg = "0"
            request.data.properties = properties
            request.build()
            // This is the only method that goes through sendRequest, so its callbacks run on the
            // main dispatcher.
            sendRequest(request, object : Callback<SaasApiRequestEx.Response> {
                override fun onSuccess(response: SaasApiRequestEx.Response) {
                    // Parsing happens inside sendRequest's try block. If it throws, sendRequest's
                    // generic catch calls this object's onFailure, which forwards the exception to
                    // result.
                    val transModel = JSON.parseObject(
                        response.body,
                        object : TypeReference<TransforMode<SetPropertiesAPI.ResponseData>>() {}
                    )
                    // This passes transModel.data directly, with no null-to-BusinessException(9)
                    // mapping.
                    result.onSuccess(transModel.data)
                }

                // Failures are forwarded unchanged, including any BusinessException that
                // sendRequest has already reported.
                override fun onFailure(e: Exception) {
                    result.onFailure(e)
                }
            }, timeOut)
        }

        /**
         *  端云交互接口更改设备相关属性信息
         */
        fun setPropertyAsync(productId: String, deviceId: String, properties: Map<String, Any>, timeOut: Int = 15_000): Deferred<SetPropertiesAPI.ResponseData> {
            // This method sends the same request as setProperties, but returns a Deferred and uses
            // the -1/9 error mapping instead of a callback.
            val request = SetPropertiesAPI()
            request.data.deviceId = deviceId
            request.data.productId = productId
            request.data.groupControlFlg = "0"
            request.data.properties = properties
            request.build()
            return CoroutineScope(Dispatchers.IO).async(Dispatchers.IO) {
                val response = ApiClient.getInstance().execute<HsviewResponse>(request, timeOut)
                response.body ?: throw BusinessException(-1)
                val transModel = JSON.parseObject(
                    response.body,
                    object : TypeReference<TransforMode<SetPropertiesAPI.ResponseData?>>() {}
                )
                transModel.data ?: throw BusinessException(9)
            }
        }


        /**
         *  协程请求网络接口，自动上报异常
         */
        private fun sendRequest(request: SaasApiRequest, result: Callback<SaasApiRequestEx.Response>, timeOut: Int) {
            // The coroutine is launched on Main and only the execute call moves to IO, so both
            // result callbacks run on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        ApiClient.getInstance().execute<SaasApiRequestEx.Response>(request, timeOut)
                    }
                    // A null response makes !! throw NullPointerException. The generic catch below
                    // then routes it to onFailure.
                    result.onSuccess(response!!)
                } catch (e: BusinessException) {
                    // The BusinessException catch comes first, so business errors are not handled
                    // by the generic catch. Only codes that ErrorCodeChecker.isReportable accepts
                    // are passed to ErrorReporter, but the caller gets onFailure in every case.
                    if (ErrorCodeChecker.isReportable(e.errorCode)) {
                        ErrorReporter.report(e.errorCode)
                    }
                    result.onFailure(e)
                } catch (e: Exception) {
                    // Other exceptions, including failures inside result.onSuccess, are printed
                    // and passed to onFailure without being reported.
                    e.printStackTrace()
                    result.onFailure(e)
                }
            }
        }
    }
}
