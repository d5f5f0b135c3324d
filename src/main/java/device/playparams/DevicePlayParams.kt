/*
 * Holds the settings for one channel's LAN preview and turns them into an IPPlayParams through
 * toPlayParams, the PlayParamsSource method. The constructor values are copied into private fields
 * in init, and the three nullable flags become false when passed null. Each call to toPlayParams
 * builds a new IPPlayParams and sets every field from this object, so editing the fields of one
 * returned object does not change what later calls produce.
 */
package device.playparams

import com.lc.lib.entity.IOTDevInfo
import com.mm.lc.bizlanpreviewapis.api.IPPlayParams

class DevicePlayParams(
    deviceInfo: IOTDevInfo?,
    username: String,
    password: String,
    channelNum: Int,
    loginSuccessHandle: Long,
    supportPtz: Boolean,
    hasPtzRight: Boolean,
    supportSubStream: Boolean,
    isTls: Boolean,
    rtspPort: Int,
    useCompatibleMode: Boolean? = false,
    isBabyMode: Boolean? = false,
    supportTalk: Boolean? = false
) : PlayParamsSource {

    /**
     * These initial values never last: init runs after these initializers and assigns every field
     * from the constructor arguments.
     */
    private var deviceInfo: IOTDevInfo? = null
    private var username: String = ""
    private var password: String = ""
    private var channelNum: Int = 0
    private var loginSuccessHandle: Long = 0
    private var supportPtz: Boolean = true
    private var hasPtzRight: Boolean = true
    private var supportTalk: Boolean = false
    private var useCompatibleMode: Boolean = false
    private var supportSubStream = true
    private var rtspPort = 554
    private var isTls: Boolean = false
    private var isBabyMode = false

    init {
        this.deviceInfo = deviceInfo
        this.username = username
        this.password = password
        this.channelNum = channelNum
        this.loginSuccessHandle = loginSuccessHandle
        this.supportPtz = supportPtz
        this.hasPtzRight = hasPtzRight
        // A null flag counts as false, the same as its default value.
        this.supportTalk = supportTalk ?: false
        this.useCompatibleMode = useCompatibleMode ?: false
        this.supportSubStream = supportSubStream
        this.rtspPort = rtspPort
        this.isTls = isTls
        this.isBabyMode = isBabyMode ?: false
    }

    override fun toPlayParams(): IPPlayParams {
        val params = IPPlayParams()
        params.deviceInfo = deviceInfo
        params.username = username
        params.password = password
        params.channelNum = channelNum
        params.loginSuccessHandle = loginSuccessHandle
        params.supportPtz = supportPtz
        params.hasPtzRight = hasPtzRight
        params.supportTalk = supportTalk
        params.useCompatibleMode = useCompatibleMode
        params.supportSubStream = supportSubStream
        params.rtspPort = rtspPort
        params.isTls = isTls
        params.isBabyMode = isBabyMode
        return params
    }
}
