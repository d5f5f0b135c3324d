package Fk

import O.d_2
import com.mm.lc.config.api.entity.ActivitiesPopRule
import com.mm.lc.config.api.entity.H5UrlConfig
import com.mm.lc.config.api.entity.IconUrlConfig
import com.mm.lc.config.api.entity.PageUrlConfig
import com.mm.lc.config.api.entity.ServerConfig

/**
 * The server, url, path, icon, page, H5 and popup-rule getters may return null, so callers
 * must check. Implemented by app.config.GlobalConfigManager (/BizConfig/provider/ServerConfigProvider).
 */
interface IServerConfig : d_2 {

    /**
     * 获取服务器缓存的信息
     */
    fun getServers(): List<ServerConfig>?

    /**
     * 更新服务器信息
     */
    fun update(isForceUpdate: Boolean)

    /**
     * 是否远程调用更新
     */
    fun isUpdateNeeded(): Boolean

    /**
     * 获取url前缀
     */
    fun getUrlList(): List<String>?

    /**
     * 获取路径
     */
    fun getPathList(): List<String>?

    /**
     * 获取动态域名
     */
    fun getServerUrl(): String?

    /**
     * 获取图标url
     */
    fun getIconUrls(): List<IconUrlConfig>?

    /**
     * 获取插件配置
     */
    fun getPageUrls(): List<PageUrlConfig>?

    /**
     * 获取环境上的h5域名配置
     */
    fun getH5UrlConfig(): H5UrlConfig?

    /**
     * 获取弹活动弹框控制规则
     */
    fun getActivitiesPopRules(): List<ActivitiesPopRule>?

    /**
     * 刷新配置信息
     */
    fun reload()

    /** Marks the cached config as changed or not (set false once the user's caches are synced to it). */
    fun setChanged(changed: Boolean)

}
