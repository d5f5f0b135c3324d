/*
 * Keeps one command for the global configuration request, made with the single instance and
 * returned unchanged by get.
 */
package api

import com.lc.lib.http.http.LCApi
import com.lc.stl.http.HttpCommand
import com.mm.android.oemconfigmodule.entity.GlobalConfigResponse

/**
 * The cloud API that answers the app's global configuration.
 */
class RequestConfig private constructor() {
    private val globalConfigGet: HttpCommand<GlobalConfigResponse> =
        LCApi.POST("client.globalConfig.get", GlobalConfigResponse::class.java)

    fun get(): HttpCommand<GlobalConfigResponse> = globalConfigGet

    companion object {
        @JvmField
        val instance = RequestConfig()
    }
}
