package Fk

import android.content.Context
import com.mm.lc.config.api.entity.ActivitiesPopRule
import com.mm.lc.config.api.entity.H5UrlConfig
import com.mm.lc.config.api.entity.IconUrlConfig
import com.mm.lc.config.api.entity.PageUrlConfig
import com.mm.lc.config.api.entity.ServerConfig

/**
 * The configuration the cloud hands the app: servers, web pages and icons, the H5 addresses,
 * backup server urls, images to clear and popup rules; update fetches it anew.
 */
interface RemoteConfig {
    fun init(context: Context?)

    fun update(isForceUpdate: Boolean)

    fun reload()

    fun isUpdateNeeded(): Boolean

    fun getServerUrl(): String?

    fun getUrlList(): List<String>?

    fun getIconUrls(): List<IconUrlConfig>?

    fun getServers(): List<ServerConfig>?

    fun getPathList(): List<String>?

    fun getH5UrlConfig(): H5UrlConfig?

    fun getPageUrls(): List<PageUrlConfig>?

    fun getActivitiesPopRules(): List<ActivitiesPopRule>?
}
