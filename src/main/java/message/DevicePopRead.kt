/*
 * Holds a single POST request for cloud.message.DeviceMessagePopRead. It is created once when the
 * companion initializes, uses Any as its result type, and is shared by every getRequest call.
 */
package message

import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpRequest

/**
 * Popup message read request
 * Method: POST
 */
class DevicePopRead {
    
    companion object {
        // 创建客户端API实例
        private val request: HttpRequest
        init {
            request = LCApi.POST("cloud.message.DeviceMessagePopRead", Any::class.java)
        }

        fun getRequest(): HttpRequest {
            return request
        }
    }


}
