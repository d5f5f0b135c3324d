/*
 * Answers playback questions from a channel's media config and its cached channel info, and keeps
 * two shared values. The cloud checks scan the config's vas entries for a type string.
 * isChannelPayable scans the cached channel's extension list for canPay. isPlayAllowed needs that,
 * plus an enabled navigator and privilege 5 absent. currentSoundDb and contentHeight live on this
 * object for the whole process.
 */
package app.alarm5

import app.host.UserSession
import app.media.DeviceChannel
import navigation.ChannelNavigator
import com.lc.device.manager.BasicInfoCacheManager
import com.mm.lc.baseplaymodule.cache.entity.MediaConfig

object MediaRecordUtils {

    /**
     * Publicly writable, as well as through postSoundDb; starts at 0.
     */
    var currentSoundDb = 0

    /**
     * True at the first vas entry typed cloudStorageStrategy; a null config, a null vas or no
     * match gives false.
     */
    @JvmStatic
    fun hasCloudStorageStrategy(mediaConfig: MediaConfig?): Boolean{
        mediaConfig?.vas?.let{
            it.forEach { conf ->
                if (conf.get("type") == "cloudStorageStrategy") {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun hasIntelligentCloudStorage(mediaConfig: MediaConfig?) : Boolean {
        mediaConfig?.vas?.let{
            it.forEach { conf ->
                if (conf.get("type") == "intelligentCloudStorage") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 通道能力判断
     */
    fun isChannelPayable(mediaChannel: DeviceChannel?): Boolean {
        // The return inside run and forEach leaves the whole function. A null channel, an uncached
        // channel or a null extension list gives false.
        mediaChannel?.run {
            BasicInfoCacheManager.getBasicChannel(productId, deviceId, channelId.toString())?.let {
                it.devExtInfoList?.forEach { ext ->
                    if (ext.canPay == true) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 获取 云存储策略/云录像策略 保存的天数
     * type=cloudStorageStrategy recordSaveDays
     */
    fun getRecordSaveDays(mediaConfig: MediaConfig?): Int{
        mediaConfig?.vas?.let{
            it.forEach { conf ->
                if (conf.get("type") == "cloudStorageStrategy") {
                    // The elvis binds tighter than ==, so (value ?: -1) is compared with 30. A
                    // stored 30 and a missing value both give -1, while 7 gives 7. Only the first
                    // cloudStorageStrategy entry counts.
                    return if(conf.get("recordSaveDays")?.toInt()?:-1 == 30){
                        -1
                    }else{
                        conf.get("recordSaveDays")?.toInt() ?: -1
                    }
                }
            }
        }
        return -1

    }

    /**
     * 分贝非 0 时返回 [20, 100) 之间的随机值
     */
    fun mapSoundDbToLevel(soundDb: Int): Int{
        if(soundDb == 0){
            return 0
        }
        // The input level is not used beyond the zero check: any non-zero value, negatives too,
        // gives a random 20 to 99, since Math.random is below 1 and toInt truncates.
        return (20 + 80 * Math.random()).toInt()
    }

    fun isPlayAllowed(mediaChannel: DeviceChannel): Boolean {
        if(!ChannelNavigator.getInstance().isEnabled()){
            return false
        }
        if(UserSession.getInstance().hasPrivilege(5)){
            return false
        }
        // 这个通道可以收费
        if(!isChannelPayable(mediaChannel)){
            return false
        }
        return true
    }

    // pro playback plugin
    /** 通道有云存储服务（全局可用且通道具备 CloudStorageSupport），决定是否显示服务页签 */
    @JvmStatic
    fun isServiceSupported(channel: app.media.MediaChannel?): Boolean = channel != null &&
        ChannelNavigator.getInstance().isCloudSupported(channel.productId, channel.deviceId, channel.channelId.toString())

    /** 专业播放页内容区高度（屏高减去标题栏与底部导航，单位 px） */
    var contentHeight = 0
        private set

    @JvmStatic
    fun setContentHeight(height: Int) {
        contentHeight = height
    }

    /** 对讲中手机一端的音量（分贝）：记为当前音量 */
    @JvmStatic
    fun postSoundDb(soundDb: Int) {
        currentSoundDb = soundDb
    }
}
