package app.torvorix

import app.devicehome.MineService
import record.RecordPlayApi as PlayProvider

/**
 * 可注入的依赖提供者
 *
 * 供 [TorvoRixService] 使用；各 provider 为 null 时使用默认逻辑。
 */
public object MineProviders {
    /**
     * PlayProvider 的提供者
     * 如果为 null，则使用 PlayProvider.instance() 作为回退
     */
    @JvmField
    public var playProvider: (() -> PlayProvider)? = null

    /**
     * MineService 的提供者
     * 如果为 null，则使用 Analytics.ConfigManager.getMineService() 作为回退
     */
    @JvmField
    public var mineProvider: (() -> MineService)? = null

    /**
     * 缩略图/缓存根目录路径的提供者
     * 如果为 null，则使用默认路径逻辑
     */
    @JvmField
    public var cachePathProvider: (() -> String)? = null

}
