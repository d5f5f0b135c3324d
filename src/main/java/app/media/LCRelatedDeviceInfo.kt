package app.media

import com.mm.lc.baseplaymodule.cache.entity.MediaConfig

data class LCRelatedDeviceInfo(

    /**
     * 产品id
     */
    @get:JvmName("productIdValue")
    val productId: String,

    /**
     * 设备id
     */
    @get:JvmName("deviceIdValue")
    val deviceId: String,

    /**
     * 在线状态
     * online：在线
     */
    var status: String,

    /**
     * 设备媒体配置
     */
    val mediaConfig: MediaConfig,

    /**
     * 扩展能力
     */
    var channelRefs: ChannelRefs,

    /**
     * 设备属性集合
     */
    var deviceProperties: Map<String, Any>,

    /**
     * 设备当前登录状态
     */
    var devAuthState: Int?,

    /**
     * 设备是否了绑定
     */
    var ifAuthBind: Boolean,

    /**
     * 设备连接状态
     */
    var connectState: Int?
) {

    /** The account may not log in to the device (the records it keeps are out of reach). */
    fun isLimited(): Boolean = !isDevAuthPassed()

    //是否有设备登录权限
    fun isDevAuthPassed(): Boolean {
        // A null state counts as passed, so only an explicit 0 denies device login.
        return devAuthState == null || devAuthState != 0
    }

    //是否开机了
    fun isConnectStateOn(): Boolean {
        // A null state counts as on, so only an explicit 0 means the device is off.
        return connectState == null || connectState != 0
    }

    /** The ids and abilities under the names the message record queries read them by. */
    fun getProductId(): String = productId

    fun getDeviceId(): String = deviceId

    fun getAbilities(): ChannelRefs = channelRefs

    //设备当前是否为在线状态
    fun isOnline(): Boolean = status == "online"

    // 关联设备可用即在线
    fun isAvailable(): Boolean = isOnline()

    fun isOffline(): Boolean = !isOnline()

    // 调用方也以属性形式读取以上状态
    @get:JvmName("isDevAuthPassedValue")
    val isDevAuthPassed: Boolean
        get() = isDevAuthPassed()

    @get:JvmName("isConnectStateOnValue")
    val isConnectStateOn: Boolean
        get() = isConnectStateOn()

    @get:JvmName("isOnlineValue")
    val isOnline: Boolean
        get() = isOnline()
}
