/*
 * Decides whether a media channel's records can be downloaded, shared, clipped or played, and runs
 * LAN download through device discovery. The checks build on each other. Share, clip and play
 * start from canDownloadRecord, or from canDownloadType for a clip with no record, and all three
 * refuse cloud image records. Clip and play also need the LocalConfig log flag. For online devices
 * the answer comes from the navigator's meltaLix and cloud-open checks, and for offline ones from
 * the channel's LAN download reference. Both download entry points gate on LAN support and end in
 * goDownloadByLan. It shows a loading dialog, runs discovery, and then either passes the found
 * device to onDevAction, or chooses between onDevAction(null) and a same-Wi-Fi tip dialog.
 */
package vipservice

import dialog.DialogButtons
import bottomdialog.showDialog
import Fk.LocalConfig
import ext.orDefault
import recording.DownloadActions
import records.RecordTaskHost
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.media.MediaChannel
import com.lc.base.view.dialog.BottomCommonDialog
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.imageConfig
import com.lc.lib.entity.IOTDevInfo
import com.mm.lc.baseplaymoduleapi.entity.RecordInfo
import com.mm.lc.media.recordbase.download.LCDiscoverDeviceHelper
import com.mm.lc.media.recorddiffims.R
import com.mm.lc.vasapi.enums.VasType
import recordpage.RecordPageFactory
import navigation.ChannelNavigator
import loading.LoadingDialogHelper
import screen.ScreenUtils
import utils.ActivityStack

class RecordPlaybackFeature : DownloadActions {
    override fun init(context: Context?) {
    }

    /**
     * Creates a new RecordPageFactory on every call.
     */
    override fun getDownloadState(): RecordTaskHost? {
        return RecordPageFactory()
    }

    override fun doDownloadByLAN(
        activity: FragmentActivity,
        mediaChannel: MediaChannel?,
        recordInfo: RecordInfo,
        isShare: kotlin.Boolean,
        isClip: kotlin.Boolean,
        discoverDeviceHelper: LCDiscoverDeviceHelper,
        onDevAction: (IOTDevInfo?) -> Unit,
        onStartDiscoveryAction: (() -> Unit)?,
        onStopDiscoveryAction: (() -> Unit)?
    ) {
        // With no channel, or no LAN download reference on it, the callback gets null at once, and
        // no loading dialog or discovery starts.
        if (!isLocalSupported(mediaChannel)) {
            onDevAction(null)
            return
        }
        // The device serial code and product id are taken from the record itself.
        goDownloadByLan(
            activity,
            mediaChannel,
            recordInfo.deviceSnCode,
            recordInfo.productId,
            isShare,
            isClip,
            discoverDeviceHelper,
            onDevAction,
            onStartDiscoveryAction,
            onStopDiscoveryAction
        )
    }

    override fun startLanDownload(
        activity: FragmentActivity,
        mediaChannel: MediaChannel?,
        did: String?,
        pid: String?,
        isShare: kotlin.Boolean,
        isClip: kotlin.Boolean,
        discoverDeviceHelper: LCDiscoverDeviceHelper,
        onDevAction: (IOTDevInfo?) -> Unit,
        onStartDiscoveryAction: (() -> Unit)?,
        onStopDiscoveryAction: (() -> Unit)?
    ) {
        if (!isLocalSupported(mediaChannel)) {
            onDevAction(null)
            return
        }
        // Same gate as doDownloadByLAN, but the caller supplies did and pid directly instead of a
        // RecordInfo.
        goDownloadByLan(
            activity,
            mediaChannel,
            did,
            pid,
            isShare,
            isClip,
            discoverDeviceHelper,
            onDevAction,
            onStartDiscoveryAction,
            onStopDiscoveryAction
        )
    }

    /**
     * True only when the channel's reference set offers local record LAN download; a null channel
     * is never supported.
     */
    private fun isLocalSupported(mediaChannel: MediaChannel?): Boolean {
        if (mediaChannel != null) {
            return mediaChannel.channelRefSet.hasLocalRecordLanDownload()
        } else {
            return false
        }
    }

    override fun canDownloadType(mediaChannel: MediaChannel?, recordType: kotlin.String?): kotlin.Boolean {
        if (mediaChannel == null) return false
        // For a non-null channel, cloud, cloud image and device-local tabs are always allowed, and
        // null or unknown tab names are refused. Only TYPE_LOCAL depends on the device.
        when (recordType) {
            "TYPE_CLOUD" -> return true
            "TYPE_LOCAL" -> {
                // With isNonePass, an online device needs the meltaLix service plus either LAN
                // download or open cloud storage. An offline device needs only LAN download.
                // Without isNonePass, only the absence of a middle jump matters.
                if (mediaChannel.mediaConfig.isNonePass) {
                    if (ChannelNavigator.getInstance().isDeviceOnlineByType(
                            mediaChannel.productId, mediaChannel.deviceId,
                            mediaChannel.channelId.toString()
                        )
                    ) {
                        // Example: online, meltaLix active, no LAN download but cloud storage open
                        // gives true. The same channel offline gives false, because then only LAN
                        // download counts.
                        return ChannelNavigator.getInstance().isProductVipByType(
                            mediaChannel.productId,
                            mediaChannel.deviceId,
                            mediaChannel.channelId,
                            VasType.meltaLix
                        ) && (isLocalSupported(mediaChannel) || ChannelNavigator.getInstance().isCloudDevOpen(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId))
                    } else {
                        return mediaChannel.channelRefSet.hasLocalRecordLanDownload()
                    }
                } else {
                    return !mediaChannel.hasMiddleJump()
                }
            }
            "TYPE_CLOUD_IMAGE" -> return true
            "TYPE_DEVICE_LOCAL" -> return true
            else -> return false
        }
    }

    override fun isTypeAllowed(mediaChannel: MediaChannel?, type: kotlin.Int?): kotlin.Boolean {
        // Type 4 checks device-level references, preferring deviceStatus.channelRefs when a device
        // status exists and falling back to deviceRefSet. Every other type, null included, checks
        // the channel references. A missing channel or reference set gives whatever orDefault
        // returns for null.
        if (type == 4) {
            val deviceStatus = mediaChannel?.deviceStatus
            if (deviceStatus != null) {
                return deviceStatus.channelRefs.hasLocalRecordLanDownload().orDefault()
            }
            return mediaChannel?.deviceRefSet?.hasLocalRecordLanDownload().orDefault()
        } else {
            return mediaChannel?.channelRefSet?.hasLocalRecordLanDownload().orDefault()
        }
    }

    override fun canDownloadRecord(
        mediaChannel: MediaChannel?,
        recordInfo: RecordInfo?
    ): kotlin.Boolean {
        if (mediaChannel == null) return false
        // Keyed on the record's recordInfoType, where device records are named TYPE_DEVICE. A null
        // record falls to the else branch and gives false.
        when (recordInfo?.recordInfoType) {
            "TYPE_CLOUD" -> return true
            "TYPE_DEVICE" -> {
                // Applies the same device rule as the TYPE_LOCAL branch of canDownloadType, so the
                // two must change together.
                if (mediaChannel.mediaConfig.isNonePass) {
                    if (ChannelNavigator.getInstance().isDeviceOnlineByType(
                            mediaChannel.productId, mediaChannel.deviceId,
                            mediaChannel.channelId.toString()
                        )
                    ) {
                        return ChannelNavigator.getInstance().isProductVipByType(
                            mediaChannel.productId,
                            mediaChannel.deviceId,
                            mediaChannel.channelId,
                            VasType.meltaLix
                        ) && (isLocalSupported(mediaChannel) || ChannelNavigator.getInstance().isCloudDevOpen(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId))
                    } else {
                        return mediaChannel.channelRefSet.hasLocalRecordLanDownload()
                    }
                } else {
                    return !mediaChannel.hasMiddleJump()
                }
            }
            "TYPE_CLOUD_IMAGE" -> return true
            "TYPE_DEVICE_LOCAL" -> return true
            else -> return false
        }
    }

    /**
     * Unlike canDownloadRecord, this ignores record types, so cloud records get no automatic pass
     * and a channel without the rights below gives false.
     */
    override fun isDownloadable(mediaChannel: MediaChannel?): kotlin.Boolean {
        if (mediaChannel != null) {
            // This drops the isNonePass check. Online it applies the meltaLix rule, and offline
            // it falls back to LAN download alone.
            if (ChannelNavigator.getInstance().isDeviceOnlineByType(
                    mediaChannel.productId, mediaChannel.deviceId,
                    mediaChannel.channelId.toString()
                )
            ) {
                // Example: an online device with meltaLix active but with neither LAN download nor
                // open cloud storage gives false.
                return ChannelNavigator.getInstance().isProductVipByType(
                    mediaChannel.productId,
                    mediaChannel.deviceId,
                    mediaChannel.channelId,
                    VasType.meltaLix
                ) && (isLocalSupported(mediaChannel) || ChannelNavigator.getInstance().isCloudDevOpen(mediaChannel.productId, mediaChannel.deviceId, mediaChannel.channelId))
            } else {
                return isLocalSupported(mediaChannel)
            }
        } else {
            return false
        }

    }

    override fun canShareRecord(
        mediaChannel: MediaChannel?,
        recordInfo: RecordInfo?
    ): kotlin.Boolean {
        // Example: a TYPE_CLOUD_IMAGE record passes canDownloadRecord but is refused here, while a
        // TYPE_CLOUD record can be shared for any non-null channel.
        return canDownloadRecord(
            mediaChannel,
            recordInfo
        ) && recordInfo?.recordInfoType != "TYPE_CLOUD_IMAGE"
    }

    override fun canClipRecord(
        mediaChannel: MediaChannel?,
        recordInfo: RecordInfo?,
        recordTab: kotlin.String
    ): kotlin.Boolean {
        // With no record, the tab name is checked through canDownloadType; with one, its
        // recordInfoType goes through canDownloadRecord. Both paths also need the log flag and
        // refuse cloud images.
        if (recordInfo == null) {
            return (canDownloadType(
                mediaChannel,
                recordTab
            ) && LocalConfig.getLoader().isLogEnabled()
                    && recordTab != "TYPE_CLOUD_IMAGE")
        } else
            return canDownloadRecord(
                mediaChannel,
                recordInfo
            ) && LocalConfig.getLoader().isLogEnabled()
                    && recordInfo.recordInfoType != "TYPE_CLOUD_IMAGE"
    }

    override fun canPlayRecord(
        mediaChannel: MediaChannel?,
        recordInfo: RecordInfo?
    ): kotlin.Boolean {
        // A null record already fails canDownloadRecord, so the flag and type checks only matter
        // for a real record.
        return canDownloadRecord(
            mediaChannel,
            recordInfo
        ) && LocalConfig.getLoader().isLogEnabled()
                && recordInfo?.recordInfoType != "TYPE_CLOUD_IMAGE"
    }

    override fun isLanAvailable(): kotlin.Boolean {
        return true
    }

    override fun goDownloadByLan(
        activity: FragmentActivity,
        mediaChannel: MediaChannel?,
        did: String?,
        pid: String?,
        isShare: kotlin.Boolean,
        isClip: kotlin.Boolean,
        discoverDeviceHelper: LCDiscoverDeviceHelper,
        onDevAction: (IOTDevInfo?) -> Unit,
        onStartDiscoveryAction: (() -> Unit)?,
        onStopDiscoveryAction: (() -> Unit)?
    ) {
        // This loading dialog is closed in both discovery callbacks, so any new exit path added to
        // them must dismiss it as well.
        LoadingDialogHelper.showLoading(activity)
        discoverDeviceHelper.startDiscovery(
            null,
            did,
            pid,
            { iot: IOTDevInfo ->
                LoadingDialogHelper.dismissLoading()
                onDevAction(iot)
            },
            {
                // This callback gets no device. It decides between showing the Wi-Fi tip and
                // letting the caller go on with a null device.
                LoadingDialogHelper.dismissLoading()
                // With a null channel nothing more happens after the dialog closes, so onDevAction
                // is never called on this path.
                if (mediaChannel != null) {
                    // Without the local download right on the channel or its event snap service, only the Wi-Fi tip is shown
                    if (!mediaChannel.vasRights.hasRight("localRecordDownload")) {
                        // The event snap service's rights are the fallback when the channel itself
                        // lacks the local download right.
                        val eventSnapVas = mediaChannel.eventSnapVas
                        if (eventSnapVas == null || !eventSnapVas.hasRight("localRecordDownload")) {
                            // The activity on top of the stack must be a FragmentActivity, or this
                            // cast throws.
                            showWifiTipDialog(ActivityStack.getTopActivity() as FragmentActivity, isShare, isClip)
                            // Returning from the lambda skips the active-right check below, so a
                            // missing right shows the tip only once.
                            return@startDiscovery
                        }
                    }
                    // Having the right is not enough, because it must also be active on the
                    // channel or on the event snap service. Example: a channel right that is
                    // present but inactive, with an active event snap right, gives
                    // onDevAction(null). If both are inactive, the tip is shown.
                    if (!mediaChannel.vasRights.isRightActive("localRecordDownload")) {
                        val eventSnapVas = mediaChannel.eventSnapVas
                        if (eventSnapVas == null || !eventSnapVas.isRightActive("localRecordDownload")) {
                            showWifiTipDialog(ActivityStack.getTopActivity() as FragmentActivity, isShare, isClip)
                        } else {
                            onDevAction(null)
                        }
                    } else {
                        onDevAction(null)
                    }
                }
            },
            onStartDiscoveryAction,
            onStopDiscoveryAction
        )
    }

    private fun showWifiTipDialog(
        activity: FragmentActivity,
        isShare: kotlin.Boolean,
        isClip: kotlin.Boolean
    ) {
        // Share wins over clip, and plain download is the fallback. For example, isShare and
        // isClip both true give the share text.
        val titleId: Int
        if (isShare) titleId = R.string.play_local_video_share_not_same_wifi_2
        else if (isClip) titleId = R.string.play_local_video_edit_not_same_wifi_2
        else titleId = R.string.play_local_video_download_tips_2
        // Bottom dialog with a fixed illustration, also used as the placeholder and sized to 310
        // by 191 dp, plus the chosen message.
        activity.showDialog {
            setImageUrl(
                "drawable://" + R.drawable.add_img_closer_eachother
            )
            val message:String = activity.getString(titleId)
            setContent(message)
            setImageConfig(imageConfig {
                setPlaceholder(R.drawable.add_img_closer_eachother)
                setSize(
                    LCImageLoaderOptions.ImageSize(
                        ScreenUtils.dp2px(310.0f),
                        ScreenUtils.dp2px(191.0f)
                    )
                )
            })
            val text = activity.getString(R.string.common_confirm)
            val action = { dialog: BottomCommonDialog -> dialog.dismiss() }
            // The only button just dismisses the dialog, and nothing else is retried or reported
            // to the caller.
            addButton(DialogButtons.DialogButton(text, action))
        }
    }
}
