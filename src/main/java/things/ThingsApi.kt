/*
 * Declares Retrofit calls that the client sends directly to a device at a given IP on port 13015,
 * with POST, Path and Body imported under the aliases o_2, s_2 and a_2. Every call is a suspend
 * POST. Each one carries an absolute URL, which Retrofit uses instead of a base URL, and the ip
 * argument is substituted into the host. Some endpoints come in two forms: an Http-suffixed one
 * over plain HTTP and an unsuffixed one over HTTPS. The rest use HTTPS only. keepAlive and login
 * send a default-constructed ThingsAccountRequest when they are called without a body.
 */
package things

import retrofit2.http.POST as o_2
import retrofit2.http.Path as s_2
import retrofit2.http.Body as a_2

import com.mm.android.iotdeviceadd.entity.ConfEntity
import com.mm.android.iotdeviceadd.entity.IotHotSportEntity
import com.mm.android.iotdeviceadd.entity.ThingsAccountRequest
import com.mm.android.iotdeviceadd.entity.ThingsServiceNewRequest
import com.mm.android.iotdeviceadd.entity.ThingsServiceNewResponse
import com.mm.android.iotdeviceadd.entity.ThingsServiceRequest
import com.mm.android.iotdeviceadd.entity.ThingsServiceResponse
import com.mm.android.iotdeviceadd.entity.WifiInfoEntity

/**
 * @Description 物网相关接口
 */
interface ThingsApi {
    /**
     * 设置配网服务器地址
     * @param ip 设备的 IP 地址
     */
    @o_2("http://{ip}:13015/things/v1/dcs/cloud/regserver/conf")
    suspend fun setRegServerConfHttp(
        @s_2("ip") ip: String,
        @a_2 body: ConfEntity
    )

    /**
     * HTTPS form of setRegServerConfHttp, with the same path and body. Like it, it returns no
     * value.
     */
    @o_2("https://{ip}:13015/things/v1/dcs/cloud/regserver/conf")
    suspend fun setRegServerConf(
        @s_2("ip") ip: String,
        @a_2 body: ConfEntity
    )

    /**
     * 设置 Wi-Fi 信息。
     * @param ip 设备的 IP 地址
     */
    @o_2("http://{ip}:13015/things/v1/wireless/wifi/set")
    suspend fun setWifiHttp(
        @s_2("ip") ip: String,
        @a_2 body: WifiInfoEntity
    )

    /**
     * HTTPS form of setWifiHttp, with the same body and no return value.
     */
    @o_2("https://{ip}:13015/things/v1/wireless/wifi/set")
    suspend fun setWifi(
        @s_2("ip") ip: String,
        @a_2 body: WifiInfoEntity
    )

    /**
     * 获取设备信息。
     * 用于获取设备的基本信息。
     * @param ip 设备的 IP 地址
     * @return 设备的基本信息
     */
    @o_2("http://{ip}:13015/things/v1/deviceinfo/get")
    suspend fun getDeviceInfoHttp(
        @s_2("ip") ip: String
    ): IotHotSportEntity

    /**
     * HTTPS form of getDeviceInfoHttp, returning the same entity type.
     */
    @o_2("https://{ip}:13015/things/v1/deviceinfo/get")
    suspend fun getDeviceInfo(
        @s_2("ip") ip: String
    ): IotHotSportEntity

    /**
     * Takes only the ip, so the POST is sent without a request body.
     */
    @o_2("https://{ip}:13015/things/v2/control/guideconfigstate/get")
    suspend fun getGuideConfigState(
        @s_2("ip") ip : String
    ): ThingsServiceResponse

    /**
     * queryService and queryServiceNew post to the same path and differ only in their request and
     * response types.
     */
    @o_2("https://{ip}:13015/things/v2/model/service")
    suspend fun queryService(
        @s_2("ip") ip : String,
        @a_2 body: ThingsServiceRequest
    ): ThingsServiceResponse

    @o_2("https://{ip}:13015/things/v2/model/service")
    suspend fun queryServiceNew(
        @s_2("ip") ip : String,
        @a_2 body: ThingsServiceNewRequest
    ): ThingsServiceNewResponse

    /**
     * Shares its path and request type with getPropertiesLegacy. The two differ only in the type
     * the response is parsed into.
     */
    @o_2("https://{ip}:13015/things/v2/model/properties/get")
    suspend fun getProperties(
        @s_2("ip") ip : String,
        @a_2 body: ThingsServiceRequest
    ): ThingsServiceNewResponse

    /**
     * 激活接口
     */
    @o_2("https://{ip}:13015/things/v2/dcs/account/init")
    suspend fun initAccount(
        @s_2("ip") ip: String,
        @a_2 body: ThingsAccountRequest
    ): ThingsServiceResponse

    /**
     * Sends the same request as getProperties but parses the reply as ThingsServiceResponse.
     */
    @o_2("https://{ip}:13015/things/v2/model/properties/get")
    suspend fun getPropertiesLegacy(
        @s_2("ip") ip : String,
        @a_2 body: ThingsServiceRequest
    ): ThingsServiceResponse

    /**
     * 保活接口
     */
    @o_2("https://{ip}:13015/things/v2/dcs/keepalive")
    suspend fun keepAlive(
        @s_2("ip") ip : String,
        @a_2 body: ThingsAccountRequest = ThingsAccountRequest()
    ): ThingsServiceResponse

    /**
     * 登录接口
     */
    @o_2("https://{ip}:13015/things/v2/dcs/login")
    suspend fun login(
        @s_2("ip") ip : String,
        @a_2 body: ThingsAccountRequest = ThingsAccountRequest()
    ): ThingsServiceResponse
}
