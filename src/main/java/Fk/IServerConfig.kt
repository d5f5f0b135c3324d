package Fk

import O.d_2
import com.mm.lc.config.api.entity.ActivitiesPopRule
import com.mm.lc.config.api.entity.H5UrlConfig
import com.mm.lc.config.api.entity.IconUrlConfig
import com.mm.lc.config.api.entity.PageUrlConfig
import com.mm.lc.config.api.entity.ServerConfig

/**
 * getServers, getPathList and getServerUrl are non-null. The url, icon, page, H5 and popup-rule
 * getters may return null, so callers must check.
 */
interface IServerConfig : d_2 {

    /**
     * 获取服务器缓存的信息
     */
    fun getServers(): MutableList<ServerConfig>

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
    fun getUrlList(): MutableList<String>?

    /**
     * 获取路径
     */
    fun getPathList(): MutableList<String>

    /**
     * 获取动态域名
     */
    fun getServerUrl(): String

    /**
     * 获取图标url
     */
    fun getIconUrls(): MutableList<IconUrlConfig>?

    /**
     * 获取插件配置
     */
    fun getPageUrls(): MutableList<PageUrlConfig>?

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

    /** The image URLs whose disk cache survives a sync (null when none are listed). */
    fun getRetainedImageUrls(): List<String>?

}
