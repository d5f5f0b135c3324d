/*
 * Sends device service calls and single-property reads and writes through one lazily built IoT
 * manager, and reports results to caller lambdas. Methods without sn and pid read them from the
 * shared device info at call time. Each callback object calls the base handler before a success
 * lambda and after a failure lambda, and returns the base's failure result.
 */
package com.mm.android.iotdeviceadd.helper

import app.http.FailureInterceptor
import com.lc.lib.http.bean.IOTPropGetParam
import com.lc.lib.http.bean.IOTPropSetParam
import com.lc.lib.http.bean.IOTServiceParam
import com.lc.lib.http.bean.IotManager
import com.lc.stl.http.HttpResponse
import com.mm.android.iotdeviceadd.CalvaRexInfoManager
import logging.Logger

class IotPropertyDispatcher(private val infoManager: CalvaRexInfoManager) {
	/**
	 * Built on the first request, then reused by every later call on this dispatcher.
	 */
	private val iotManager by lazy {
		createIotManager()
	}

	fun dispatchService(sn: String, pid: String, serviceName: String, inputData: Any?,
						func: () -> Unit,
						funF: () -> Unit) {
		Logger.log("316661", "Start dispatch service $serviceName sn=$sn pid=$pid")
		val build = IOTServiceParam.Builder(sn, pid)
			.channelId("-1")
			.service(serviceName)
		// A null inputData leaves the service parameter without input rather than sending null.
		inputData?.let {
			build.inputData(it)
		}
		iotManager.doService(build.builder(), object : FailureInterceptor<Void>() {
			override fun onSuccess(result: HttpResponse<Void>?) {
				super.onSuccess(result)
				func.invoke()
			}

			override fun onFailure(result: HttpResponse<*>?): Boolean {
				funF.invoke()
				return super.onFailure(result)
			}

		}).setMode(2)
	}

	/**
	 * Unlike getProperty, a failure never invokes func, so callers hear only of success.
	 */
	fun <T> getDeviceProperty(sn: String?, pid: String?, id: String, needToast: Boolean, func: (T?) -> Unit) {
		val builder = IOTPropGetParam.Builder(sn, pid)
		val param = builder.addProperty(id).builder()
		iotManager.getProperty(param, object : FailureInterceptor<Any?>() {
			override fun onSuccess(result: HttpResponse<Any?>?) {
				super.onSuccess(result)
				// The cast to T is unchecked, so a type mismatch surfaces where the caller uses
				// the value, not here.
				func.invoke(result?.data() as T?)
				Logger.log("316661", "${result?.data()} ")
			}

			override fun onFailure(result: HttpResponse<*>?): Boolean {
				return super.onFailure(result)
			}
		}.setShowFailureMessage(needToast)).setMode(2)

	}

    /**
     * Reads one property of the current device; func also gets null on failure, so a failed read
     * and a null value look the same.
     */
    fun <T> getProperty(id: String, needToast: Boolean = true, func: (T?) -> Unit) {
		val builder = IOTPropGetParam.Builder(infoManager.deviceInfo.sn, infoManager.deviceInfo.pid)
		val param = builder.addProperty(id).builder()
		iotManager.getProperty(param, object : FailureInterceptor<Any?>() {
			override fun onSuccess(result: HttpResponse<Any?>?) {
				super.onSuccess(result)
				func.invoke(result?.data() as T?)
				Logger.log("316661", "${result?.data()} ")
			}

			override fun onFailure(result: HttpResponse<*>?): Boolean {
				func.invoke(null)
				return super.onFailure(result)
			}
		}.setShowFailureMessage(needToast))
	}

	/**
	 * func runs on success and on failure alike, so it marks completion, not success.
	 */
	fun setProperty(id: String, value: Any?, func: () -> Unit = {}) {
		val builder = IOTPropSetParam.Builder(infoManager.deviceInfo.sn, infoManager.deviceInfo.pid)
		val param = builder.addProperty(id, value).builder()
		iotManager.setProperties(param, object : FailureInterceptor<Void>() {

			override fun onSuccess(result: HttpResponse<Void>?) {
				super.onSuccess(result)
				func.invoke()
			}

			override fun onFailure(result: HttpResponse<*>?): Boolean {
				func.invoke()
				return super.onFailure(result)
			}
		})
	}

	/**
	 * Same write as setProperty, but with separate success and failure callbacks.
	 */
	fun setPropertyWithCallbacks(id: String, value: Any?, funSuccess: () -> Unit = {},
                                 funFailure: () -> Unit = {}) {
		val builder = IOTPropSetParam.Builder(infoManager.deviceInfo.sn, infoManager.deviceInfo.pid)
		val param = builder.addProperty(id, value).builder()
		iotManager.setProperties(param, object : FailureInterceptor<Void>() {

			override fun onSuccess(result: HttpResponse<Void>?) {
				super.onSuccess(result)
				funSuccess.invoke()
			}

			override fun onFailure(result: HttpResponse<*>?): Boolean {
				funFailure.invoke()
				return super.onFailure(result)
			}
		})
	}

	/**
	 * Writes to the device named by sn and pid instead of the current one.
	 */
	fun setDeviceProperty(sn: String?, pid: String?, id: String, value: Any?,
						  funSuccess: () -> Unit = {},
						  funFail: () -> Unit = {}) {
		val builder = IOTPropSetParam.Builder(sn, pid)
		val param = builder.addProperty(id, value).builder()
		iotManager.setProperties(param, object: FailureInterceptor<Void>() {
			override fun onSuccess(result: HttpResponse<Void>?) {
				super.onSuccess(result)
				funSuccess.invoke()
			}

			override fun onFailure(result: HttpResponse<*>?): Boolean {
				funFail.invoke()
				return super.onFailure(result)
			}
		})
	}

	private fun createIotManager() = IotManager("CalvaRex")
}
