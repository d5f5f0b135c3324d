/*
 * Holds a single POST request for the cloud.message.DeviceMessagePopQuery call. It is built once
 * with DeviceMessagePopQueryResult as its result type, and every getRequest call returns it.
 */
package message

import com.biz.push.api.DeviceMessagePopQueryResult
import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpRequest

/**
 * Popup message query for a device
 * Method: POST
 */
class DevicePopQuery {

    companion object {
        // 创建客户端API实例
        private val request: HttpRequest
        init {
            request = LCApi.POST("cloud.message.DeviceMessagePopQuery", DeviceMessagePopQueryResult::class.java)
        }

        fun getRequest(): HttpRequest {
            return request
        }
    }

}
