/*
 * Routes home-page card actions to other modules: building and parsing keys, opening detail,
 * preview, settings, upgrade and alarm pages, role and mode checks, gateway card text and alarm
 * thumbnail options. openDetail and gotoPreview return early on a null activity or device, and the
 * many alias methods forward to them. getHomeDeviceGroupId takes the text after the last '$':
 * "12$34" gives 34, "34" gives 34, "12$x" gives -1. getHomeDeviceFamilyId takes the text before
 * that '$', or "" when there is none. The only state kept here is homeDevices, which
 * updateHomeDevices fills.
 */
package com.lc.lib.helper

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lc.lib.R
import com.lc.lib.entity.HomeApInfo
import app.host.AccountChecker
import com.lc.lib.annotation.FamilyRoleFunc
import com.lc.lib.entity.HomeChannelInfo
import com.lc.lib.entity.HomeDeviceInfo
import com.lc.lib.entity.ShowedHomeDeviceInfo
import java.util.concurrent.ConcurrentHashMap
import app.device4.PasswordManager
import app.home.HomeDeviceRepository
import app.mediaprovider.MediaProviders
import appcontext.AppContextHolder
import com.lc.btl.image.impl.option.LCImageLoaderOptions
import com.lc.btl.image.impl.util.ImageConfig
import com.lc.btl.image.impl.util.imageConfig
import media.ImageDecoder

/**
 * 首页设备的公共入口：设备键与分组键的生成与解析。
 * 设备键为 "产品ID$序列号"；分组键为 "家庭ID$分组ID"，无家庭时只有分组 ID（见 KeyFormatter）。
 */
object DeviceNavigator {

    /**
     * Null ids are passed on as empty strings, so null input still yields a key instead of
     * failing.
     */
    @JvmStatic
    fun getHomeDeviceKey(productId: String?, deviceId: String?): String =
        KeyFormatter.getDeviceKey(productId ?: "", deviceId ?: "")

    /**
     * Alias of getHomeDeviceKey, giving the same string for the same ids.
     */
    @JvmStatic
    fun generateHomeDeviceKey(productId: String?, deviceId: String?): String = getHomeDeviceKey(productId, deviceId)

    /** 从分组键取分组 ID，解析失败时为 -1 */
    @JvmStatic
    fun getHomeDeviceGroupId(groupKey: String): Long =
        groupKey.substringAfterLast('$').toLongOrNull() ?: -1L

    /** 从分组键取家庭 ID，无家庭时为空串 */
    @JvmStatic
    fun getHomeDeviceFamilyId(groupKey: String): String =
        if (groupKey.contains('$')) groupKey.substringBeforeLast('$') else ""

    /** 最近一次更新的首页设备，按设备键保存 */
    private val homeDevices: MutableMap<String, HomeDeviceInfo> = ConcurrentHashMap()

    /** 设备在分组中的展示信息：取设备自身的类别、报警模式、卡片类型及配件与通道列表 */
    @JvmStatic
    fun toShowedHomeDeviceInfo(groupId: Long, device: HomeDeviceInfo): ShowedHomeDeviceInfo =
        ShowedHomeDeviceInfo(
            device.productId, device.deviceId, groupId,
            ActivityHelper.getApIds(device), ActivityHelper.getChannelIds(device), true,
            device.catalog, device.alarmMode, device.cardType
        )

    /** 记下更新后的首页设备 */
    @JvmStatic
    fun updateHomeDevices(devices: List<HomeDeviceInfo?>?) {
        // Non-null devices are stored under their device key, so a device seen again replaces its
        // earlier entry. A null list and null entries are skipped, and devices missing from a
        // later list stay in the map.
        devices?.filterNotNull()?.forEach { homeDevices[getHomeDeviceKey(it.productId, it.deviceId)] = it }
    }

    /**
     * 打开设备升级页（从首页进入设备设置中的升级项）；upgradeState（"1" 升级已下发，"0" 未下发）由升级页自行查询，这里不传。
     */
    @JvmStatic
    fun openUpgradePage(activity: Activity?, productId: String?, deviceId: String?, upgradeState: String) {
        // Only deviceId, productId and the activity come from the caller; the empty strings and
        // true are fixed arguments of openDeviceUpgrade.
        AccountChecker.getInstance().openDeviceUpgrade(deviceId, "", productId, "", true, activity)
    }

    /** 从当前页面打开设备的设置页（设备详情）；action 与 extra 为来源的附加说明，设置页自行查询设备 */
    @JvmStatic
    fun openDeviceSettings(device: HomeDeviceInfo, action: String?, extra: String?) {
        // Takes the activity on top of ActivityStack rather than a passed one; with no activity on
        // top, nothing opens.
        val activity = utils.ActivityStack.topActivity() ?: return
        // Opens by deviceId alone, the same call that openDeviceDetail makes.
        HomeDeviceHelper.openDeviceDetail(device.deviceId, activity)
    }

    /** 点击首页设备卡片：按设备类别打开（见 HomeDeviceClickManager.deviceJump） */
    @JvmStatic
    fun openDetail(activity: Activity?, device: HomeDeviceInfo?, channel: HomeChannelInfo?) {
        // A missing activity or device makes the tap a no-op; the page then depends only on the
        // device, so every alias forwarding here opens the same page whatever channel it is given.
        if (activity == null || device == null) return
        // deviceJump picks the destination from device.catalog; the trailing true is a fixed flag.
        HomeDeviceClickManager.deviceJump(device.catalog, device.deviceId, device.productId, activity, true)
    }

    /** 卡片以 openDevice、openGroupControl 之名打开设备：同 openDetail */
    @JvmStatic
    fun openDevice(activity: Activity?, device: HomeDeviceInfo?, channel: HomeChannelInfo?) = openDetail(activity, device, channel)

    /**
     * Alias of openDetail; the page is chosen from the device's catalog.
     */
    @JvmStatic
    fun openGroupControl(activity: Activity?, device: HomeDeviceInfo?, channel: HomeChannelInfo?) = openDetail(activity, device, channel)

    /**
     * Also an alias of openDetail, so the page comes from the device, not from the channel
     * argument.
     */
    @JvmStatic
    fun openChannel(activity: Activity?, device: HomeDeviceInfo?, channel: HomeChannelInfo?) = openDetail(activity, device, channel)

    /** 点击通道大卡片的画面：打开该通道（见 HomeDeviceClickManager.channelJump）；没有通道时按设备打开 */
    @JvmStatic
    fun gotoPreview(activity: Activity?, device: HomeDeviceInfo?, channel: HomeChannelInfo?) {
        // A null activity or device ends the call before either branch.
        if (activity == null || device == null) return
        if (channel == null) {
            // Without a channel, the device opens by catalog, as a card tap does.
            openDetail(activity, device, channel)
        } else {
            // With a channel, deviceId and channelId select the page; productId is not passed.
            HomeDeviceClickManager.channelJump(device.deviceId, channel.channelId, activity, true)
        }
    }

    /**
     * Alias of gotoPreview.
     */
    @JvmStatic
    fun openPreview(activity: Activity?, device: HomeDeviceInfo?, channel: HomeChannelInfo?) = gotoPreview(activity, device, channel)

    /** 通道是否授予当前账号某项权限（如 "configure"）：见通道的 rightsList */
    @JvmStatic
    fun hasPermission(channel: HomeChannelInfo?, permission: String): Boolean = channel?.rightsList?.contains(permission) == true

    /**
     * Alias of hasPermission; a null channel or null rightsList gives false.
     */
    @JvmStatic
    fun checkPermission(channel: HomeChannelInfo?, permission: String): Boolean = hasPermission(channel, permission)

    /** 长辈模式（简洁界面）：卡片不显示离线时间 */
    @JvmStatic
    fun isSimpleMode(): Boolean = HomeDeviceHelper.isOlderModel()

    /**
     * Alias of isSimpleMode, so the time is hidden exactly when the older-mode layout is on.
     */
    @JvmStatic
    fun isTimeHidden(): Boolean = isSimpleMode()

    /** 通道卡片的“更多”：打开该通道的设备设置 */
    @JvmStatic
    fun showMoreOptions(activity: Activity?, groupId: Long, productId: String?, deviceId: String?, channelId: String?, deviceMode: Int) {
        // Only deviceId, channelId and productId reach AccountChecker, so toChannelSetting and
        // DeviceMenuHelper.showMoreOptions open the same settings page for the same ids.
        AccountChecker.getInstance().goDeviceSettings(deviceId, channelId, productId)
    }

    /** 打开设备某通道的实时预览：由媒体模块按通道选页（标准或鱼眼） */
    @JvmStatic
    fun navigateToChannel(device: HomeDeviceInfo, channelId: String?, autoShowOfflineDialog: Boolean, activity: Activity?) {
        // The channel UUID is built from the product, device and channel ids; if no media provider
        // is registered, nothing opens.
        MediaProviders.getMediaAggProvider()?.playChannel(com.lc.device.helper.BasicDeviceHelper.getChannelUUID(device.productId, device.deviceId, channelId), autoShowOfflineDialog)
    }

    /** 当前家庭的角色能否管理该分组（房间）中的设备 */
    @JvmStatic
    fun canManageGroup(groupId: Long): Boolean = FamilyRolePermission.canUseFunc(FamilyRoleFunc.FamilyRoomSetting)

    /** 当前用户是当前家庭的所有者 */
    @JvmStatic
    fun hasOwnerPermission(): Boolean = FamilyRolePermission.isCurrentOwner()

    /** 当前家庭的所有者可管理全部设备 */
    @JvmStatic
    fun canManageDevices(): Boolean = FamilyRolePermission.isCurrentOwner()

    /** 门铃/门锁大卡片以 navigateToDevice 之名打开设备：同 openDetail */
    @JvmStatic
    fun navigateToDevice(activity: Activity?, device: HomeDeviceInfo?, channel: HomeChannelInfo?) = openDetail(activity, device, channel)

    /** 标题栏的箭头：打开设备详情 */
    @JvmStatic
    fun openDeviceDetail(deviceId: String?, activity: Activity?) = HomeDeviceHelper.openDeviceDetail(deviceId, activity)

    /** 通道子行的“更多”：打开该通道的设置 */
    @JvmStatic
    fun toChannelSetting(activity: Activity?, groupId: Long, productId: String?, deviceId: String?, channelId: String?, deviceMode: Int) =
        showMoreOptions(activity, groupId, productId, deviceId, channelId, deviceMode)

    /**
     * 设备的新手引导气泡。云端的设备信息（HomeDeviceInfo）不带引导标记，没有要引导的设备，故不显示。
     */
    @JvmStatic
    fun showDeviceGuide(activity: Activity?, anchor: View?, deviceId: String?) {
    }

    /**
     * 网关（AP）卡片的文字：名称；不是自己的配件时显示“来自分享”；showDefence 时显示配件状态。
     */
    @JvmStatic
    fun showApInfo(context: Context, apInfo: HomeApInfo?, nameView: TextView?, shareView: TextView?, defenceView: TextView?, showDefence: Boolean) {
        // A null apInfo or a null name clears the name view instead of leaving earlier text.
        nameView?.text = apInfo?.apName ?: ""
        // Any role other than "owner" (case-insensitive), including a null role, counts as shared;
        // a null apInfo does not.
        val shared = apInfo != null && !"owner".equals(apInfo.role, ignoreCase = true)
        // Visibility is set in both cases, so the mark is hidden again for the user's own gateway.
        shareView?.visibility = if (shared) View.VISIBLE else View.GONE
        if (shared) {
            shareView?.text = context.getString(R.string.homepage_devices_from_sharing)
        }
        // The status shows only when showDefence is true and the status is non-empty; for example,
        // showDefence true with status "" keeps the view gone.
        defenceView?.visibility = if (showDefence && !apInfo?.status.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Text is set even while hidden, and is cleared to empty for a null status.
        defenceView?.text = apInfo?.status ?: ""
    }

    // home channel items
    /** 长辈模式（旧版首页）：见 HomeDeviceHelper.isOlderModel */
    @JvmStatic
    fun isOlderModel(): Boolean = HomeDeviceHelper.isOlderModel()

    /** 默认分组（全部设备） */
    @JvmStatic
    fun isDefaultGroupId(groupId: Long): Boolean = HomeDeviceRepository.isDefaultGroup(groupId)

    /** 遮蔽开关可点：通道的所有者，或被授予配置权限的分享用户 */
    @JvmStatic
    fun isCameraEnabled(channel: HomeChannelInfo?): Boolean = "owner" == channel?.role || hasPermission(channel, "configure")

    /** 报警图片的解密密钥：通道的云存储密钥 */
    @JvmStatic
    fun buildMessageKey(productId: String?, deviceId: String?, channelId: String?): String =
        PasswordManager.obtainInstance().cloudKey(productId, deviceId ?: "", channelId?.toIntOrNull() ?: 0, null, null, null, null)

    /** 报警缩略图的加载选项，见 buildOptions */
    val imageOptions: DeviceNavigator
        get() = this

    /** 报警缩略图：默认封面作占位、出错与空图，居中裁剪，按 decoder 解密 */
    @JvmStatic
    fun buildOptions(decoder: ImageDecoder?): ImageConfig = imageConfig(AppContextHolder.getAppContext()) {
        // Placeholder, error and fallback share the same small default cover, so loading, failure
        // and a missing source look alike.
        placeholder(R.drawable.play_module_common_defaultcover_small)
        error(R.drawable.play_module_common_defaultcover_small)
        fallback(R.drawable.play_module_common_defaultcover_small)
        scaleType(LCImageLoaderOptions.ScaleType.CenterCrop)
        // A null decoder is passed on as is.
        decoder(decoder)
    }

    /** 没有缩略图的报警显示其类型的图标（msg_icon_类型），没有该图标时为通用图标 */
    @JvmStatic
    fun getAlarmIcon(alarmMessageType: String?): Int {
        // Resources are looked up through the application context.
        val context = AppContextHolder.getAppContext()
        // Type "abc" looks up the drawable msg_icon_abc; a null or empty type skips the lookup and
        // gives 0.
        val resId = if (alarmMessageType.isNullOrEmpty()) 0
        else context.resources.getIdentifier("msg_icon_" + alarmMessageType, "drawable", context.packageName)
        // getIdentifier returns 0 when no drawable has that name, so unknown types fall back to
        // msg_icon_other.
        return if (resId != 0) resId else R.drawable.msg_icon_other
    }

    /** 通道的报警消息：进消息播放页，停在 time 所在的一天 */
    @JvmStatic
    fun openAlarmMessageList(channelId: String?, deviceId: String?, productId: String?, time: Long) {
        // A null deviceId is sent as "", while productId and channelId pass through unchanged;
        // nothing happens without a media provider.
        MediaProviders.getMediaAggProvider()?.gotoMessagePlayDetail(deviceId ?: "", productId, channelId, time)
    }

    /** 通道卡片的画面：打开该通道的实时预览，同 gotoPreview */
    @JvmStatic
    fun openLivePreview(activity: Activity?, device: HomeDeviceInfo?, channel: HomeChannelInfo?) = gotoPreview(activity, device, channel)
}
