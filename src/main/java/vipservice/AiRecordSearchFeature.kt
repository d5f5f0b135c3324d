/*
 * Supplies a fixed record search configuration: face filtering and local records are on, alarm,
 * cloud and VAS are off, and privacy is always ready. Only the channel check is worked out at
 * runtime, by asking the channel navigator whether the device is online. Every other answer is a
 * constant or a resource lookup, and init does nothing.
 */
package vipservice

import recording.DeviceRecordConfig
import android.content.Context
import app.media.MediaChannel
import com.mm.lc.media.recorddiffims.R
import com.mm.lc.vasapi.enums.VasType
import navigation.ChannelNavigator

class AiRecordSearchFeature : DeviceRecordConfig {


    override fun isAlarmEnabled(): Boolean {
        return false
    }

    override fun isFaceEnabled():Boolean{
        return true
    }

    /**
     * Reports status 0 for every product, device, channel and VAS type.
     */
    override fun getVasStatus(
        pid: String?,
        did: String,
        cid: Int,
        vasType: VasType
    ): Int {
        return 0
    }

    override fun init(context: Context?) {
    }

    override fun isLocalSupported(): kotlin.Boolean {
        return true
    }

    override fun isCloudSupported(): kotlin.Boolean {
        return false
    }

    override fun isChannelEnabled(mediaChannel: MediaChannel?): kotlin.Boolean {
        // A null channel counts as disabled; otherwise its channel id is passed to the navigator
        // as a string.
        if (mediaChannel != null) {
            return ChannelNavigator.getInstance().isDeviceOnlineByType(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId.toString())
        } else {
            return false
        }
    }

    override fun getDisplayName(context: Context): String {
        return context.getString(R.string.play_events_filter_descriptive_alerts)
    }

    override fun getVasTitle(context: Context): String {
        return context.getString(R.string.play_events_filter_security_alerts)
    }

    override fun getVersion(): Int {
        return R.drawable.popup_notice_pic_bigpic_yunjiema_tips
    }

    override fun isVas(): kotlin.Boolean {
        return false
    }

    override fun isPrivacyReady(): Boolean {
        return true
    }

    override fun getCloudUri(): String {
        return "ims://common/startModule?moduleKey=MessageCenter&moduleName=AIRecordSearch&extendParam="
    }

}
