/*
 * The playback module's outward contract, a Plugin reached through the companion's getInstance. It
 * covers the channel lifecycle (open, attach a stream handle and play port, start, close,
 * release), player and key creation, secrets, and many routes into playback from messages and
 * pages. Two methods have default bodies: openMultiChannelPlayback and navigatorPlayback, which
 * passes its arguments unchanged to gotoBackPlay. Several methods declare default arguments, which
 * stay on this interface because overrides cannot redeclare them. For example, gotoMessagePlayAt
 * called with only a uuid gets time 0, messageId 0 and a null filterList.
 */
package playback2

import android.app.Activity
import android.os.Bundle
import app.lifecycle.Plugin
import media.ImageDecoder
import view.PlayerListener

/**
 * 回放模块对外接口。
 */
interface PlaybackNavigator : Plugin {

    companion object {
        /** The playback module's provider, found through the router. */
        @JvmStatic
        fun getInstance(): PlaybackNavigator = app.mediaprovider.MediaProviders.getMediaAggProvider()!!
    }

    /** 打开多通道回放：依次打开这组通道。 */
    fun openMultiChannelPlayback(activity: Activity, title: String, channelUuids: ArrayList<String>, autoPlay: Boolean) {
        // Only channelUuids is passed on. activity, title and autoPlay reach an implementation
        // only if it overrides this method.
        openChannels(channelUuids)
    }

    /** 打开一组通道。 */
    fun openChannels(mChannelUUIDs: ArrayList<String>)

    /** 打开单个通道。 */
    fun openPlaybackChannel(bundle: Bundle, channelUuid: String)

    /** 关闭通道。 */
    fun closeChannel(channelUuid: String)

    /** 释放通道。 */
    fun releaseChannel(channelUuid: String)

    /** 为通道附加码流句柄与播放端口。 */
    fun attachStream(channelUuid: String, streamHandler: Long, playPort: Long)

    /** 开始播放。 */
    fun startPlayback(channelUuid: String, streamHandler: Long,
                      playPort: Long, recordInfo: Any?, pairRecordInfos: HashMap<String, *>,
                      messageInfo: Any?, soundState: Int)

    /** 把媒体 json 交给对应通道。 */
    fun openMediaJson(mediaJson: String)

    /** 设置云存储连接类型。 */
    fun setCloudPlayConnType(cloudplayConntype: Int)

    /** 获取播放密钥。 */
    fun getPlaySecret(did: String, cid: String, pid: String, encryptSecret: String): String

    /**
     * listener may be null; key and sn are passed through as given.
     */
    fun createPlayer(key: String, sn: String, listener: PlayerListener?): ImageDecoder

    /** 由 productId 与 deviceId 构造设备标识。 */
    fun buildDeviceKey(productId: String, deviceId: String): String

    /** 从消息跳转至回放。 */
    fun gotoMessagePlayFiltered(channelUuid: String, messageInfo: Any?,
                                filterList: ArrayList<String>? = null)

    /** 按时间或消息 id 从消息跳转至回放。 */
    fun gotoMessagePlayAt(channelUuid: String, time: Long = 0L,
                          messageId: Long? = 0L, filterList: ArrayList<String>? = null)

    /** 播放通道。 */
    fun playChannel(channelUuid: String, autoShowOfflineDialog: Boolean)

    /** 按设备信息从消息跳转至回放。 */
    fun gotoMessagePlayDetail(did: String, pid: String? = null,
                              cid: String? = null, time: Long = 0L,
                              filterType: ArrayList<String>? = null, messageId: Long = 0L,
                              token: String? = null, nvrDid: String? = null,
                              nvrPid: String? = null, isDmtNotAutoPlayMsgById: Boolean = false,
                              selectTabType: String = "")

    /** 跳转至回放。 */
    fun gotoBackPlay(iAct: Activity, channelUuid: String,
                     queryDate: Long? = null, filterType: String? = null,
                     queryType: String? = null, playMode: String? = null)

    /** 跳转至回放，可指定是否自动播放。 */
    fun gotoBackPlayAuto(iAct: Activity, channelUuid: String,
                         queryDate: Long?, filterType: String?, queryType: String?,
                         playMode: String?, isAutoPlay: Boolean?)

    /** 跳转至回放（直播页按钮的名字）。 */
    fun navigatorPlayback(iAct: Activity, channelUuid: String, queryDate: Long?, filterType: String?,
                          queryType: String?, playMode: String?) =
        gotoBackPlay(iAct, channelUuid, queryDate, filterType, queryType, playMode)

    /** 设置用户的灰度值（0：无，1：仅长连接，2：长连接与 QUIC）。 */
    fun setCanaryValue(value: Int)

    /** 更新设备密码。 */
    fun updateDevicePassword(productId: String, deviceId: String,
                             password: String)
}
