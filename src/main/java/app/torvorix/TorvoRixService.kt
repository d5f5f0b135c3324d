/*
 * Implements FileOperations for locally stored media. Path methods build names as
 * deviceId_index.jpg under getThumbRootPath, which prefers MineProviders.cachePathProvider and
 * otherwise derives a directory from user id, project name and SDK level via ThumbPathHelper.
 * Channel checks look up the channel in ChannelCache by the UUID from BasicDeviceHelper and
 * consult ChannelNavigator. Some overrides act on their own terms: clearSelection opens the album
 * page, refreshFiles the download manager page, and getDownloadPath returns a string resource.
 * MineService and the play provider are resolved anew on each access through the companion
 * getters.
 */
package app.torvorix

import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.channel.cache.ChannelCache
import appcontext.AppContextHolder
import Fk.LocalConfig
import app.devicehome.MineService
import app.filebrowser.FileOperations
import app.host.Analytics
import app.host.UserSession
import navigation.ChannelNavigator
import app.playback.PlayProvider
import router.Router
import com.android.lc.file.entity.MyFile
import com.lc.device.helper.BasicDeviceHelper
import com.mm.android.torvorix.diff.R

/**
 * TorvoRixService - 我的文件服务实现
 */
public class TorvoRixService : FileOperations {

    /**
     * Empty, so no setup is needed before the other methods are called.
     */
    override fun init(context: Context) {}

    /** 根据设备ID、通道号获取截图文件路径 */
    override fun getPlayUrl(deviceId: String, channelIndex: String): String {
        // A non-numeric channelIndex becomes 0: device "d1" with "2" gives root + "d1_2.jpg", with
        // "x" gives root + "d1_0.jpg".
        val index = ThumbPathHelper.parseChannelIndex(channelIndex)
        return "${getThumbRootPath()}${deviceId}_${index}.jpg"
    }

    /** 跳转到专辑页面 */
    override fun clearSelection() {
        Router.getInstance()
            .build("/bizTorvoRix/activity/AlbumActivity")
            .navigation(AppContextHolder.getAppContext())
    }

    /** 空实现 */
    override fun shareFiles(activity: FragmentActivity, files: List<MyFile>) {}

    /** 打开文件预览/播放 */
    override fun openFile(activity: FragmentActivity, file: MyFile) {
        // The lambdas read the companion getters only when MediaLauncher picks a branch, so a
        // provider set in MineProviders after construction still takes effect.
        MediaLauncher.openFile(activity, file, { mineProvider }, { playProvider })
    }

    /**
     * 判断通道是否支持
     *
     * 由 [ChannelNavigator] 根据通道的产品ID、设备ID和通道号判断
     */
    override fun isSupported(pid: String?, did: String?, cid: String?): Boolean {
        // With no cached channel, productId and channelId are passed as null and deviceId as "".
        val channel = ChannelCache.getChannel(
            BasicDeviceHelper.getChannelUUID(pid, did, cid)
        )
        return ChannelNavigator.instance()
            .isChannelSupported(
                channel?.productId,
                channel?.deviceId ?: "",
                channel?.channelId
            )
    }

    /** 空实现 */
    override fun saveFiles(activity: FragmentActivity, files: List<MyFile>, fileType: Int) {}

    /** 获取文件预览URL */
    override fun getPreviewUrl(deviceId: String, channelIndex: String): String {
        val thumbRootPath = getThumbRootPath()
        // Unlike getPlayUrl and getFileUrl, channelIndex is used unparsed: "01" gives d1_01.jpg
        // here but d1_1.jpg there.
        return "file://$thumbRootPath${deviceId}_${channelIndex}.jpg"
    }

    /** 是否处于编辑模式 */
    override fun isEditMode(): Boolean = false

    /**
     * 是否可以下载
     *
     * @return 设备ID不为空、[ChannelNavigator] 支持下载且通道存在设备状态时返回 true
     */
    override fun isDownloadable(pid: String?, did: String?, cid: String?): Boolean {
        // 设备ID为空时不可下载
        if (did == null) {
            // Only null is rejected; an empty device id goes on to the lookup.
            return false
        }
        val channelUUID = BasicDeviceHelper.getChannelUUID(pid, did, cid)
        val channel = ChannelCache.getChannel(channelUUID)

        // True requires ChannelNavigator download support and a cached channel with a non-null
        // deviceStatus; a missing channel yields false.
        return (ChannelNavigator.instance().isDownloadSupported(pid, did, cid)
                && (channel?.deviceStatus != null || channel?.deviceStatus?.isDevAuthPassed == true))
    }

    /** 通过 [ChannelNavigator] 打开通道页面 */
    override fun openFileEditor(activity: FragmentActivity, pid: String?, did: String, cid: String?) {
        // The last two arguments are always passed as empty strings.
        ChannelNavigator.instance().openChannelPage(activity, pid, did, cid, "", "")
    }

    /** 跳转到下载管理页面 */
    override fun refreshFiles() {
        Router.getInstance()
            .build("/bizTorvoRix/activity/DownloadManagerActivity")
            .navigation(AppContextHolder.getAppContext())
    }

    /** 是否处于多选模式 */
    override fun isSelectMode(): Boolean = false

    /** VIP 服务名称 */
    override fun getDownloadPath(): String {
        // Returns display text from R.string.service_name_vip, not a filesystem path.
        return AppContextHolder.getString(R.string.service_name_vip)
    }

    /** 通道是否支持本地录像下载 */
    override fun isRecording(pid: String?, did: String?, cid: String?): Boolean {
        val channelUUID = BasicDeviceHelper.getChannelUUID(pid, did, cid)
        val channel = ChannelCache.getChannel(channelUUID)
        // False when the channel or its channelRefSet is missing.
        return channel?.channelRefSet?.hasLocalRecordLanDownload() == true
    }

    /**
     * 根据设备ID、通道号获取截图文件路径
     *
     * @param deviceId 设备ID
     * @param channelIndex 通道号
     * @return 截图文件路径
     */
    override fun getFileUrl(deviceId: String, channelIndex: String): String {
        val index = ThumbPathHelper.parseChannelIndex(channelIndex)
        // Same result as getPlayUrl for the same arguments.
        return "${getThumbRootPath()}${deviceId}_${index}.jpg"
    }

    /**
     * 获取缩略图/缓存的根目录路径
     * 优先使用注入的 provider，否则使用默认逻辑
     */
    private fun getThumbRootPath(): String {
        val layeredProvider = MineProviders.cachePathProvider
        if (layeredProvider != null) {
            // Returned as is; callers append deviceId directly, so a provided path needs a
            // trailing separator.
            return layeredProvider.invoke()
        }

        // 默认方案
        val userId = UserSession.instance().userId
        val projectName = LocalConfig.provider.instance()
            .projectName
        val context = AppContextHolder.getAppContext()

        // From Android Q on, the base is the app's external "file" directory, falling back to
        // external storage plus projectName when that is unavailable; userId and thumb/ are then
        // appended.
        return ThumbPathHelper.buildThumbDir(
            userId = userId,
            projectName = projectName,
            appContext = context,
            sdkInt = Build.VERSION.SDK_INT
        )
    }

    companion object {
        private val mineProvider: MineService
            /**
             * 获取 MineService
             * 优先使用注入的 provider，否则使用默认逻辑
             */
            get() {
                // Evaluated on every access, so swapping MineProviders.mineProvider changes later
                // results.
                return MineProviders.mineProvider?.invoke()
                    // 默认方案
                    ?: Analytics.ConfigManager.getMineService()
            }

        private val playProvider: PlayProvider
            /**
             * 获取 PlayProvider
             * 优先使用注入的 provider，否则使用默认逻辑
             */
            get() {
                // Also evaluated on every access, falling back to PlayProvider.instance() while no
                // provider is injected.
                return MineProviders.playProvider?.invoke()
                    ?: PlayProvider.instance()
            }
    }
}
