/*
 * Answers record-page queries and carries out record-page navigation for one media channel, mostly
 * by asking the ChannelNavigator singleton about the channel's productId, deviceId and channelId.
 * The class holds no fields, so each call is worked out afresh and calls may come in any order.
 * Queries combine navigator answers with channel fields such as cloudStorage, eventSnapStatus,
 * deviceStatus and rules. Action methods hand off to ActionHelper, RecordPlayManager or the
 * navigator's openRecordPage, usually on the topmost activity from ActivityStack. A null channel
 * gives false or an early return in many of the methods.
 */
package vipservice

import Fk.LocalConfig
import functions.Consumer
import ext.orDefault
import recording.RecordPageActions
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.media.MediaChannel
import com.lc.lib.dispatch.util.ActionHelper
import com.mm.lc.baseplaymodule.cache.entity.RulesConfig
import com.mm.lc.baseplaymodule.utils.BehaviorUtils
import com.mm.lc.baseplaymodule.utils.MediaPlayFuncSupportUtils
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recorddiffims.R
import com.mm.lc.recordplay.SingleRecordPlayType
import com.mm.lc.vasapi.enums.VasBannerType
import com.mm.lc.vasapi.enums.VasType
import recordplayer.RecordPlayManager
import navigation.ChannelNavigator
import org.json.JSONException
import org.json.JSONObject
import utils.ActivityStack
import toast.ToastUtils
import java.util.Date

/**
 * Record-page behaviour for channels under the VIP strategy. Most queries need three things: the
 * meltaLix right, a service that is not stopped, and a supported channel. Many of the other
 * methods return fixed values.
 */
class MediaChannelVasPolicy : RecordPageActions {
    
    /**
     * Both navigator lookups run before the stopped and supported checks, even when those checks
     * later fail. A null channel returns false straight away.
     */
    override fun hasRecordOnDate(mediaChannel: MediaChannel?, queryDate: Long): Boolean {
        if (mediaChannel == null) {
            return false
        }
    
        var retentionDay = ChannelNavigator.instance().getRetentionDays(
            mediaChannel.productId,
            mediaChannel.deviceId,
            mediaChannel.channelId,
            VasType.meltaLix
        )
        
        var isRightActive = ChannelNavigator.instance().hasVasRight(
            mediaChannel.productId,
            mediaChannel.deviceId,
            mediaChannel.channelId,
            VasType.meltaLix
        )
        
        // The age in days uses integer division, so partial days are dropped: a record from 7.9
        // days ago counts as 7 days. With retentionDay 7 it passes, and 6.9 days does not.
        // retentionDay must be above zero, so a zero or negative retention never counts.
        if (isRightActive && !ChannelNavigator.instance()
            .isVasStopped(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId)
            && ChannelNavigator.instance().isSupported(
                mediaChannel.productId,
                mediaChannel.deviceId,
                mediaChannel.channelId.toString()
            )
        ) {
            // only channels whose cloud storage state is 1 count, once the record is older than the retention period
            return mediaChannel.cloudStorage == 1
                && retentionDay > 0
                && (Date().time - queryDate) / (24 * 60 * 60 * 1000) >= retentionDay
        }
        
        return false
    }
    

    override fun queryRecordDates(
        date: String?,
        mediaChannel: MediaChannel?,
        action: Consumer<in Boolean, Unit>?
    ) {
        // Nothing is added here; the interface's default behaviour answers the query and invokes
        // the action.
        super.queryRecordDates(date, mediaChannel, action)
    }
    
    override fun isVipUser(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel != null) {
            if (ChannelNavigator.instance().hasVasRight(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId,
                    VasType.meltaLix
                )
                && !ChannelNavigator.instance()
                    .isVasStopped(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId)
                && ChannelNavigator.instance().isSupported(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toString()
                )
            ) {
                // Same right, stopped and supported gate as hasRecordOnDate, but here cloudStorage
                // 0 or 3 qualifies. Those states exclude 1, the only state hasRecordOnDate
                // accepts, so for one channel the two methods never both return true.
                return mediaChannel.cloudStorage == 0 || mediaChannel.cloudStorage == 3
            }
        }
        return false
    }
    

    override fun supportDailyCalreRio(
        mediaChannel: MediaChannel?,
        queryDate: Long
    ): Boolean {
        // Unlike isVipUser, this needs only a supported channel and the meltaLix right; a stopped
        // service still counts as supported here.
        var supported =
            if (mediaChannel == null) {
                false
            } else{
                ChannelNavigator.instance().isSupported(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId.toString()
                ) && ChannelNavigator.instance().hasVasRight(
                        mediaChannel!!.productId,
                        mediaChannel!!.deviceId,
                        mediaChannel!!.channelId,
                        VasType.meltaLix
                    ).orDefault()
            }
        
        return supported
    }
    
    override fun isPetFeedEnabled(): Boolean {
       return true
    }
    
    override fun isRecordTypeSupported(mediaChannel: MediaChannel?, type: String?): Boolean {
        return super.isRecordTypeSupported(mediaChannel, type)
    }
    
    override fun showRecordList(mediaChannel: MediaChannel?, records: List<RecordInfo>) {
        if (records.isEmpty() || mediaChannel==null){
            // Both the string lookup and the toast go through the topmost activity.
            ToastUtils.show(ActivityStack.last().getString(R.string.play_eventsnap_tab_no_albums))
            return
        }
        // Only the first record is played, whatever the size of the list.
        var listOf = ArrayList<RecordInfo>()
        listOf.add(records[0])
        RecordPlayManager.instance().playRecords(
            ActivityStack.last(),
            mediaChannel?.channelUuid,
            listOf,
            SingleRecordPlayType.dailyRecordPlay
        )
    }
    
    override fun isEditMode(mediaChannel: MediaChannel?): Boolean {
        // Only the meltaLix right is checked, with no stopped or supported test, so a stopped
        // service still allows edit mode.
        return mediaChannel?.let {
            ChannelNavigator.instance().hasVasRight(
                it.productId,
                it.deviceId,
                it.channelId,
                VasType.meltaLix)
        } ?: false
    }
    
    override fun isRefreshing(mediaChannel: MediaChannel?): Boolean {
        
        // All six conditions must hold; && stops at the first false one. For example, cloudStorage
        // 1 gives false even with the right active and the service running.
        return mediaChannel?.let { channel ->
            ChannelNavigator.instance().hasVasRight(
                channel.productId,
                channel.deviceId,
                channel.channelId,
                VasType.meltaLix
            ) &&
                    channel.deviceKey.isAnyInState(0) &&
                    channel.channelRefSet.isEnabled() &&
                    (channel.cloudStorage == 0 ||
                            channel.cloudStorage == 3) &&
                    BehaviorUtils.supportsBehavior(channel) &&
                    !ChannelNavigator.instance().isVasStopped(channel.productId, channel.deviceId, channel.channelId)
        } ?: false
    }
    
    override fun showRecordGuide(activity: Activity) {
    }
    
    override fun setRecordTag(mediaChannel: MediaChannel?, tag: String, isPetFeed: Boolean) {
      
        if (mediaChannel == null){
            return;
        }
        // The pet-feed path opens a configured web page. Any other tag opens the record page.
        if(isPetFeed){
            
            // The ext parameter is appended to the URL that the local config returns for the
            // PetCareServiceDetail type.
            var urlByType = LocalConfig.provider.instance().getUrlByType("PetCareServiceDetail")
            
            val embed = JSONObject()
            try {
                embed.put("deviceId", mediaChannel?.deviceId)
                    .put("channelId", mediaChannel?.channelId)
                    .put("productId", mediaChannel?.productId)
                    .put("enter_from", tag)
            } catch (e: JSONException) {
                // If a put fails, the partly filled object is still appended below.
                e.printStackTrace()
            }
            urlByType  += "&ext=$embed"
           
            ActionHelper.doAction(ActivityStack.last(), urlByType)
        }else{
            // The final argument is always an empty string here and in enterRecordPage.
            ChannelNavigator.instance().openRecordPage(
                ActivityStack.last(),
                mediaChannel?.productId,
                mediaChannel?.deviceId,
                mediaChannel?.channelId.toString(),
                tag,
                ""
            );
        }
       
    }
    
    override fun isTabVisible(mediaChannel: MediaChannel?): Boolean {
        return false

    }
    
    override fun isCloudEnabledForChannel(mediaChannel: MediaChannel?): Boolean {
        
        // A channel is eligible when it is null or its eventSnapStatus is anything other than 0.
        // Eligibility alone is not enough; the rules check below must also pass.
        var supported =
            mediaChannel == null || mediaChannel?.eventSnapStatus != 0
        
        if (supported) {
            var disDiscardSupported = mediaChannel?.rules?.isDiscardSupported()
            
            // Passes when discard is not supported, or when either the videoRecord or the
            // calreRioManage function is supported. Example: eventSnapStatus 2, discard supported
            // and videoRecord supported gives true; eventSnapStatus 0 gives false whatever the
            // rules say.
            if (!disDiscardSupported.orDefault()
                || MediaPlayFuncSupportUtils.isFuncSupported(mediaChannel, RulesConfig.Function.videoRecord)
                || MediaPlayFuncSupportUtils.isFuncSupported(mediaChannel, RulesConfig.Function.calreRioManage)
            ) {
                return true
            }
        }
        return false
    }
    
    override fun isCalendarVisible(): Boolean {
        return false
    }
    
    override fun getEmptyMessageRes(): Int {
        return  R.string.service_name_vip
    }
    
    override fun isLiveAvailable(mediaChannel: MediaChannel?): Boolean {
        return true
    }
    
    override fun hasVasBanner(mediaChannel: MediaChannel?): Boolean {
        // A missing deviceId becomes an empty string, while productId and channelId are passed as
        // null.
        return  ChannelNavigator.instance().hasBanner(mediaChannel?.productId,mediaChannel?.deviceId?:"",mediaChannel?.channelId)
    }
    
    override fun showVasBanner(
        activity: Activity?,
        serviceId: String?,
        serviceName: String?,
        serviceBuy: Int,
        container: ViewGroup?,
        vasBannerType: VasBannerType?,
        isDailyCloud: Boolean
    ): Boolean {
        return super.showVasBanner(
            activity, serviceId, serviceName, serviceBuy, container, vasBannerType,
            isDailyCloud
        )
    }
    
    override fun canOpenRecord(mediaChannel: MediaChannel?, recordInfo: RecordInfo?): Boolean {
        return super.canOpenRecord(mediaChannel, recordInfo)
    }
    
    override fun isFilterActive(mediaChannel: MediaChannel?): Boolean {
    return super.isFilterActive(mediaChannel)
    }
    
    override fun dismissDialog(activity: Activity?) {
        super.dismissDialog(activity)
    }
    
    /**
     * The flag is ignored, so it never changes the answer of any other method in this class.
     */
    override fun setCloudModeFlag(isCloud: Boolean) {
        
    }
    
    override fun isLoadingRecords(): Boolean {
        return false
    }
    
    override fun init(context: Context?) {
    }
    
    override fun isLocked(mediaChannel: MediaChannel?): Boolean {
        // The statuses 1 and 2 are disjoint from the 0 and 3 that hasRecordPermission accepts. A
        // channel is never both locked and permitted, and a status outside 0 to 3 is neither.
        return mediaChannel?.eventSnapStatus == 1 || mediaChannel?.eventSnapStatus == 2
    }
    
    override fun enterRecordPage(activity: Activity?, mediaChannel: MediaChannel?, enterFrom: String?) {
        
        if (activity == null ||  mediaChannel ==  null){
            return
        }
        // Uses the activity passed in rather than ActivityStack.last(), unlike setRecordTag.
        ChannelNavigator.instance().openRecordPage(
            activity,
            mediaChannel!!.productId,
            mediaChannel!!.deviceId,
            mediaChannel!!.channelId.toString(),enterFrom,
            ""
        )
    }
    
    override fun hasRecordPermission(mediaChannel: MediaChannel?): Boolean {
        return mediaChannel?.eventSnapStatus ==0 || mediaChannel?.eventSnapStatus ==3
    }
    
    override fun hasUnreadRecord(): Boolean {
        return true
    }
    
    override fun isExpanded(): Boolean {
        return false
    }
    
    
    override fun isChannelOnline(): Boolean {
        return true
    }
    
    
    override fun isSyncing(): Boolean {
        return true
    }
    
    override fun isPlaybackSupported(mediaChannel: MediaChannel?): Boolean {
        return true
    }
    
    override fun openSettings(mediaChannel: MediaChannel?, source: Activity?) {
        
    }
    
    override fun refreshRecords(mediaChannel: MediaChannel?) {
    }
    
    override fun isSelectable(mediaChannel: MediaChannel?): Boolean {
        
        // For a null channel, deviceId becomes an empty string and channelId.toString() yields the
        // text "null".
        var hasValidVasRight = ChannelNavigator.instance().isSupported(mediaChannel?.productId, mediaChannel?.deviceId ?: "",mediaChannel?.channelId.toString() )
        
        // The channel must be supported and have humanAlarmStrategy active. The answer then comes
        // from the petCareStrategy right, not meltaLix.
        if ( hasValidVasRight &&
            (mediaChannel?.vasRights?.isRightActive("humanAlarmStrategy")).orDefault()
        ) {
            return ChannelNavigator.instance().hasVasRight(
                    mediaChannel?.productId,
                    mediaChannel?.deviceId ?: "",
                    mediaChannel?.channelId, VasType.petCareStrategy
                ).orDefault()
        }
        
        
        return false
    }
    
    override fun isMenuEnabled(mediaChannel: MediaChannel?): Boolean {
        var isService = mediaChannel != null && ChannelNavigator.instance().isSupported(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId.toString())
        
        return if (isService) {
            // A channel with no deviceStatus gets the menu. A channel with a deviceStatus needs
            // isDevAuthPassed to be true.
            if (mediaChannel?.deviceStatus == null ) {
                return true
            } else{
               return mediaChannel?.deviceStatus?.isDevAuthPassed() == true
            }
           
        } else false
        
    }
    
    override fun isRecordEmpty(): Boolean {
        return true
    }
    
    override fun isTimelineVisible(mediaChannel: MediaChannel?): Boolean {
        
       if(mediaChannel != null){
           // Depends only on the channel's dev ext strategy list, not on a VAS right or the
           // stopped state.
           return mediaChannel.hasDevExtStrategy("petCareStrategy")
       }
       return false;
    }
    
    override fun openPlayer(mediaChannel: MediaChannel?, source: Activity?) {
        
    }
    
    override fun clearRecords(mediaChannel: MediaChannel?) {
        
    }
    
    
    /**
     * Always reports false and changes nothing, whatever the channel or flag.
     */
    override fun updateCloudState(mediaChannel: MediaChannel?, isCloud: Boolean): Boolean {
        return false
    }
    
}
