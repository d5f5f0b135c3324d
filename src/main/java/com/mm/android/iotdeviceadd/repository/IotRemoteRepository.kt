/*
 * Sends IoT device-add requests in two ways. dispatchService hands a named service call to a
 * lazily created IotManager and reports the outcome through callbacks. The five other public
 * methods send a SaaS request through IotDeviceAddState, log the request and response bodies,
 * parse the body with Moshi as a BaseResponse wrapper and return its data. Each of these five logs
 * a failure, with BusinessException kept apart from other throwables, and then rethrows it, so
 * callers must handle errors. The file-level opt-in covers Moshi's reified adapter extension.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.mm.android.iotdeviceadd.repository

import app.http.FailureInterceptor
import app.calvarex.IotDeviceAddState
import app.calvarex.request.getMoshi
import app.calvarex.request.toJson2
import app.calvarex.request.toSaasRequest
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.exception.BusinessException
import com.lc.stl.http.HttpResponse
import com.mm.android.iotdeviceadd.base.BaseResponse
import com.mm.android.iotdeviceadd.entity.ApplyBindCodeDevice
import com.mm.android.iotdeviceadd.entity.ApplyBindCodeRequest
import com.mm.android.iotdeviceadd.entity.ApplyBindCodeResponse
import com.mm.android.iotdeviceadd.entity.GetDevicesForSenselessNetConfigRequest
import com.mm.android.iotdeviceadd.entity.GetIotInfoByBindRequest
import com.mm.android.iotdeviceadd.entity.GetIotInfoByBindResponse
import com.mm.android.iotdeviceadd.entity.NonInductiveDeviceRequest
import com.mm.android.iotdeviceadd.entity.QueryNonInductiveDevicesInfo
import com.mm.android.iotdeviceadd.entity.QueryNonInductiveDevicesInfoResponse
import com.mm.android.iotdeviceadd.entity.RouterDeviceResponse
import com.mm.android.iotdeviceadd.entity.UserCreateFamilyGetRequest
import com.mm.android.iotdeviceadd.entity.UserCreateFamilyGetResponse
import com.mm.android.iotdeviceadd.helper.getErrorDescription
import com.squareup.moshi.adapter
import logging.Logger
import java.util.TimeZone

object IotRemoteRepository {

    /**
     * Shared log tag for the five SaaS request methods; dispatchService logs under its own literal
     * tag instead.
     */
    private const val TAG = "316661"

    /**
     * Built on first access, so the IotManager exists only once dispatchService has run.
     */
    private val iotManager: IotManager by lazy {
        createIotManager()
    }

    /**
     * Builds an IOTServiceParam from the serial and product id, names the service, and wraps func
     * and funF in a DispatchCallback so they run on success and on failure respectively; both
     * default to no-ops.
     */
    fun dispatchService(
        sn: String,
        pid: String,
        serviceName: String,
        inputData: Any? = null,
        func: () -> Unit = { emptyCallback() },
        funF: () -> Unit = { emptyFailureCallback() }
    ) {
        Logger.info("IotInsensitiveAddModel", "Start dispatch service $serviceName sn=$sn pid=$pid")
        val param = IOTServiceParam.Builder(sn, pid)
            .service(serviceName)
        // A null inputData leaves the builder's input unset instead of sending an explicit null.
        if (inputData != null) {
            param.inputData(inputData)
        }
        iotManager.doService(param.builder(), DispatchCallback(func, funF))
            .execute(2)
    }

    /**
     * No-op defaults, so callers may leave out either callback.
     */
    private fun emptyCallback() {}

    private fun emptyFailureCallback() {}

    /**
     * Fetches the router devices for senseless network config; the request needs no arguments.
     */
    fun getRouterDevices(): RouterDeviceResponse {
        val request = GetDevicesForSenselessNetConfigRequest()
        return try {
            Logger.info(TAG, "Request body: ${request.uri} - ${request.toJson2()}")
            val response = IotDeviceAddState.instance.requestSaas(
                request.toSaasRequest(),
                request.timeOut
            )
            Logger.info(TAG, "Response body: ${response.body}")
            // BaseResponse wraps the payload; a null parse result throws "Parsing failed", which
            // the catch below logs as a general error and rethrows.
            val adapter = getMoshi().adapter<BaseResponse<RouterDeviceResponse>>()
            (adapter.fromJson(response.body)
                ?: throw Exception("Parsing failed")).data
        } catch (t: Throwable) {
            // A BusinessException is logged with its description from getErrorDescription; any
            // other throwable is logged by its message, which may be null.
            if (t is BusinessException) {
                Logger.info(TAG, "Business error: ${t.getErrorDescription()}")
            } else {
                Logger.info(TAG, "General error: ${t.message}")
            }
            // Rethrowing keeps the original exception type for callers; the log lines are the only
            // handling done here.
            throw t
        }
    }

    @Throws(Exception::class)
    fun getIotInfoByBind(
        pid: String,
        sn: String,
        bind: String
    ): GetIotInfoByBindResponse {
        val request = GetIotInfoByBindRequest(pid, sn, bind)
        return try {
            Logger.info(TAG, "Request body: ${request.uri} - ${request.toJson2()}")
            val response = IotDeviceAddState.instance.requestSaas(
                request.toSaasRequest(),
                request.timeOut
            )
            Logger.info(TAG, "Response body: ${response.body}")
            val adapter = getMoshi().adapter<BaseResponse<GetIotInfoByBindResponse>>()
            (adapter.fromJson(response.body)
                ?: throw Exception("Parsing failed")).data
        } catch (t: Throwable) {
            if (t is BusinessException) {
                Logger.info(TAG, "Business error: ${t.getErrorDescription()}")
            } else {
                Logger.info(TAG, "General error: ${t.message}")
            }
            throw t
        }
    }

    /**
     * Queries info for all the given devices in one request; the list is passed as is, so an empty
     * list still sends a request.
     */
    fun queryNonInductiveDevices(
        devices: List<NonInductiveDeviceRequest>
    ): QueryNonInductiveDevicesInfoResponse {
        val request = QueryNonInductiveDevicesInfo(devices)
        return try {
            Logger.info(TAG, "Request body: ${request.uri} - ${request.toJson2()}")
            val response = IotDeviceAddState.instance.requestSaas(
                request.toSaasRequest(),
                request.timeOut
            )
            Logger.info(TAG, "Response body: ${response.body}")
            val adapter = getMoshi().adapter<BaseResponse<QueryNonInductiveDevicesInfoResponse>>()
            (adapter.fromJson(response.body)
                ?: throw Exception("Parsing failed")).data
        } catch (t: Throwable) {
            if (t is BusinessException) {
                Logger.info(TAG, "Business error: ${t.getErrorDescription()}")
            } else {
                Logger.info(TAG, "General error: ${t.message}")
            }
            throw t
        }
    }

    /**
     * Reads the families the user created, with the same log, parse and rethrow flow as
     * getRouterDevices.
     */
    fun getUserCreateFamily(): UserCreateFamilyGetResponse {
        val request = UserCreateFamilyGetRequest()
        return try {
            Logger.info(TAG, "Request body: ${request.uri} - ${request.toJson2()}")
            val response = IotDeviceAddState.instance.requestSaas(
                request.toSaasRequest(),
                request.timeOut
            )
            Logger.info(TAG, "Response body: ${response.body}")
            val adapter = getMoshi().adapter<BaseResponse<UserCreateFamilyGetResponse>>()
            (adapter.fromJson(response.body)
                ?: throw Exception("Parsing failed")).data
        } catch (t: Throwable) {
            if (t is BusinessException) {
                Logger.info(TAG, "Business error: ${t.getErrorDescription()}")
            } else {
                Logger.info(TAG, "General error: ${t.message}")
            }
            throw t
        }
    }

    /**
     * Requests bind codes for the devices under one family and location.
     */
    fun applyBindCode(
        devices: List<ApplyBindCodeDevice>,
        familyId: String,
        longitude: String,
        latitude: String
    ): ApplyBindCodeResponse {
        // The default time zone id, such as "Asia/Shanghai", is read at call time and sent along
        // with the coordinates.
        val userTimeZoneId = TimeZone.getDefault().id
        val request = ApplyBindCodeRequest(
            devices,
            familyId,
            longitude,
            latitude,
            userTimeZoneId
        )
        return try {
            Logger.info(TAG, "Request body: ${request.uri} - ${request.toJson2()}")
            val response = IotDeviceAddState.instance.requestSaas(
                request.toSaasRequest(),
                request.timeOut
            )
            Logger.info(TAG, "Response body: ${response.body}")
            val adapter = getMoshi().adapter<BaseResponse<ApplyBindCodeResponse>>()
            (adapter.fromJson(response.body)
                ?: throw Exception("Parsing failed")).data
        } catch (t: Throwable) {
            if (t is BusinessException) {
                Logger.info(TAG, "Business error: ${t.getErrorDescription()}")
            } else {
                Logger.info(TAG, "General error: ${t.message}")
            }
            throw t
        }
    }

    private fun createIotManager() = IotManager("CalvaRex")

    /**
     * Adapts the two plain lambdas to the FailureInterceptor callback type that doService expects.
     */
    private class DispatchCallback(
        private val func: () -> Unit,
        private val funF: () -> Unit
    ) : FailureInterceptor<Void>() {
        // The superclass handler runs before func, so its work comes before the caller's success
        // callback.
        override fun onSuccess(response: HttpResponse<Void>) {
            super.onSuccess(response)
            func()
        }

        // funF runs first and the superclass then supplies the returned Boolean, so the caller's
        // callback fires whatever that result is.
        override fun onFailure(response: HttpResponse<*>): Boolean {
            funF()
            return super.onFailure(response)
        }
    }
}
