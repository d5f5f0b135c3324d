/*
 * Keeps one global configuration response in memory and in preferences, and answers typed lookups
 * from it. update() sends the locally known hash code to the server. When a different, non-empty
 * hash comes back, the response replaces cachedResponse, is saved as JSON, and its pages, video
 * clip license and rule config are written out. getConfigHashCode rebuilds cachedResponse and
 * pageUrlMap from that JSON when memory holds no hash, so the first update after a restart fills
 * memory again. Most getters read cachedResponse first and fall back to separate preference keys.
 * reload() empties the memory state and the stored hash key.
 */
package app.config

import api.RequestConfig
import logging.ConfigLog
import network.HttpRequests
import Fk.RemoteConfig
import Fk.IServerConfig
import storage.PreferenceStore

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.lc.lib.ServerInfo
import com.lc.stl.exception.BusinessException
import com.mm.android.oemconfigmodule.entity.GlobalConfigRequest
import com.mm.android.oemconfigmodule.entity.GlobalConfigResponse
import com.mm.android.oemconfigmodule.entity.WebUrlInfo
import com.mm.lc.config.api.entity.ActivitiesPopRule
import com.mm.lc.config.api.entity.H5UrlConfig
import com.mm.lc.config.api.entity.IconUrlConfig
import com.mm.lc.config.api.entity.PageUrlConfig
import com.mm.lc.config.api.entity.ServerConfig

/**
 * Response and page map live in the companion and are shared by every instance, while changed and
 * gson belong to each instance.
 */
class GlobalConfigManager : RemoteConfig, IServerConfig {
    /**
     * Used to save and restore the whole response as JSON and to render rule lists for the logs.
     */
    private val gson = Gson()

    // Set when an update applies a new config; cleared once the user's caches are synced to it.
    private var changed = false

    companion object {
        /**
         * Null until update applies a response or getConfigHashCode restores one from preferences;
         * reload sets it back to null.
         */
        var cachedResponse: GlobalConfigResponse? = null
        // Page type to URL, filled by update or when the stored response is restored, and emptied only by reload.
        val pageUrlMap = HashMap<String, String>()

        /**
         * 获取前端域名地址
         */
        fun getFrontDomainAddr(): String? {
            // An empty or null cached front domain counts as missing, so the preference value
            // "frontDomainAddr" is returned instead.
            val url = if (cachedResponse?.getH5UrlConfig() != null) cachedResponse?.getH5UrlConfig()?.frontDomainAddr else null
            if (url.isNullOrEmpty()) {
                val urlSp = PreferenceStore.getInstance().getString("frontDomainAddr")
                ConfigLog.logger.log("getFrontDomainAddr from sp=$urlSp")
                return urlSp
            } else {
                ConfigLog.logger.log("getFrontDomainAddr from cache=" + if (cachedResponse?.getH5UrlConfig() != null) cachedResponse!!.getH5UrlConfig().getFrontDomainAddr() else null)
                 return if (cachedResponse?.getH5UrlConfig() != null) cachedResponse!!.getH5UrlConfig().getFrontDomainAddr() else null
            }
        }

        /**
         * 获取域名地址
         */
        fun getDomainAddr(): String {
            // Same cache-then-preference order as getFrontDomainAddr, but under the key
            // "domainAddr" with an empty-string default.
            val url = if (cachedResponse?.getH5UrlConfig() != null) cachedResponse?.getH5UrlConfig()?.getDomainAddr() else null
            if (url.isNullOrEmpty()) {
                val urlSp = PreferenceStore.getInstance().getString("domainAddr", "")
                ConfigLog.logger.log("getDomainAddr from sp=$urlSp")
                return urlSp!!
            } else {
                ConfigLog.logger.log("getDomainAddr from cache=" + if (cachedResponse?.getH5UrlConfig() != null) cachedResponse!!.getH5UrlConfig().getDomainAddr() else null)
                return cachedResponse?.getH5UrlConfig()?.getDomainAddr()!!
            }
        }

        /**
         * Same order again, reading the cached H5 url and falling back to the preference key
         * "H5URL".
         */
        fun getH5Url(): String {
            val h5Url = if (cachedResponse?.getH5UrlConfig() != null) cachedResponse?.getH5UrlConfig()?.getUrl() else null
            if (h5Url.isNullOrEmpty()) {
                val urlSp = PreferenceStore.getInstance().getString("H5URL", "")
                ConfigLog.logger.log("getH5Url from sp=$urlSp")
                return urlSp!!
            } else {
                ConfigLog.logger.log("getH5Url from cache=" + if (cachedResponse?.getH5UrlConfig() != null) cachedResponse!!.getH5UrlConfig().getUrl() else null)
                return cachedResponse?.getH5UrlConfig()?.getUrl()!!
            }
        }

    }

    /**
     * The result comes from the first source that yields a non-empty hash: the in-memory response,
     * then the saved response JSON, then the key global_config_hashcode_v2. Example: after a
     * restart cachedResponse is null and the saved JSON has hash "abc". The JSON is parsed into
     * cachedResponse, pageUrlMap is refilled, and "abc" is returned.
     */
    private fun getConfigHashCode(): String? {
        var hashCode: String? = null
        if (!cachedResponse?.getHashCode().isNullOrEmpty()) {
            hashCode = if (cachedResponse != null) cachedResponse!!.getHashCode() else null
        } else {
            val jStr = PreferenceStore.getInstance().getString("GlobalConfigGet_response", "")
            if (!jStr.isNullOrEmpty()) {
                // Side effect: restoring here puts the saved response back into memory for every
                // getter, not just for the hash.
                cachedResponse = gson.fromJson<GlobalConfigResponse?>(
                    jStr,
                    GlobalConfigResponse::class.java
                )
                ConfigLog.logger.log("getConfigHashCode from sp=$cachedResponse")
                cachedResponse?.getUrlConfig()?.getPages()?.forEach { page ->
                    pageUrlMap[page.getType()] = page.getUrl()
                }
                hashCode = if (cachedResponse != null) cachedResponse!!.getHashCode() else null
            } else {
                // Empty rather than null, so the check below still tries the stored hash key.
                hashCode = ""
            }
        }
        if (hashCode.isNullOrEmpty()) {
            hashCode = PreferenceStore.getInstance()
                .getString("global_config_hashcode_v2", "")
        }
        return hashCode
    }

    /**
     * Only the hash key is emptied, while GlobalConfigGet_response stays in preferences, so the
     * next getConfigHashCode can restore memory and its hash from it.
     */
    override fun reload() {
        cachedResponse = null
        PreferenceStore.getInstance()
            .putString("global_config_hashcode_v2", "")
        pageUrlMap.clear()
        ConfigLog.logger.log("clearGlobalConfigCache")
    }

    override fun getServerUrl(): String? {
        // The server URL is taken from the front domain address, with the same
        // cache-then-preference fallback.
        return getFrontDomainAddr()
    }

    override fun init(context: Context?) {

    }

    /**
     * update sets this to true when a new config is applied; callers use this setter to clear it
     * once caches are synced.
     */
    override fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    // Image list of the user cache clear config
    override fun getUrlList(): List<String>? {
        ConfigLog.logger
            .log("getImageClearList from cache=" + (if (cachedResponse != null && cachedResponse!!.getClearUserCache() != null && cachedResponse!!.getClearUserCache()?.getImageList() != null) cachedResponse!!.getClearUserCache()!!.getImageList()?.size else null))
        // Unlike most getters this has no preference fallback and returns null when nothing is
        // cached.
        return if (cachedResponse?.getClearUserCache() != null) cachedResponse!!.getClearUserCache()!!.getImageList() else null
    }

    override fun getIconUrls(): List<IconUrlConfig>? {
        ConfigLog.logger
            .log("getIconUrls from cache=" + (if (cachedResponse != null && cachedResponse!!.getUrlConfig() != null && cachedResponse!!.getUrlConfig()?.getIcons() != null) cachedResponse!!.getUrlConfig()!!.getIcons()?.size else null))
        // No preference fallback; null when there is no cached response or url config.
        return if (cachedResponse?.getUrlConfig() != null) cachedResponse!!.getUrlConfig()!!.getIcons() else null
    }

    override fun update(isForceUpdate: Boolean) {
        try {
            // A forced update sends an empty hash, so any non-empty remote hash counts as new and
            // is applied.
            val localHashCode = if (isForceUpdate) "" else getConfigHashCode() ?: ""

            val globalConfigRequest = GlobalConfigRequest()
            globalConfigRequest.setHashCode(localHashCode)
            globalConfigRequest.setSource("network")

            // The third argument is a 15 000 ms timeout.
            val response = HttpRequests.request(
                RequestConfig.instance.get(),
                globalConfigRequest,
                15 * 1000
            )

            // A missing payload is raised as an exception and caught below, so state stays as it
            // was.
            if (response.data() == null) {
                throw BusinessException(9)
            }

            val remoteResponse = response.data() as GlobalConfigResponse?
            val remoteHashCode = remoteResponse?.getHashCode() ?: ""

            // Example: local "a1" with remote "a1" gives false, local "" with remote "b2" gives
            // true, and an empty remote hash always gives false. Nothing is stored when the result
            // is false.
            val isUpdated = !localHashCode.equals(remoteHashCode) && !remoteHashCode.isEmpty()
            ConfigLog.logger
                .log("isUpdated: $isUpdated, requestHashCode: $localHashCode, responseHashCode: $remoteHashCode")

            if (isUpdated && remoteResponse != null) {
                // Memory is replaced before anything is saved, so the getters see the new config
                // even if a later save throws.
                cachedResponse = remoteResponse
                changed = true
                ConfigLog.logger
                    .log("globalConfigGetInfo from net=$cachedResponse")

                PreferenceStore.getInstance()
                    .putString("GlobalConfigGet_response", gson.toJson(remoteResponse))

                // Entries are overwritten by page type but the map is not cleared, so types
                // missing from the new response keep their earlier URLs.
                remoteResponse.getUrlConfig()?.getPages()?.forEach { page ->
                    pageUrlMap[page.getType()] = page.getUrl()
                }

                val videoClipsUrl = remoteResponse.getCertConfig()?.getVideoClipsUrl()
                // Written only when non-empty, so an empty value leaves any previously saved
                // license in place.
                if (!videoClipsUrl.isNullOrEmpty()) {
                    PreferenceStore.getInstance().putString(
                        "video_clip_license",
                        remoteResponse.getCertConfig()?.getVideoClipsUrl()
                    )
                }

                // Saved so getActivitiesPopRules can fall back to it when memory holds no rules.
                if (remoteResponse.getRuleConstraintConfig() != null) {
                    PreferenceStore.getInstance().putObject(
                        "key_global_rule_configure",
                        remoteResponse.getRuleConstraintConfig()
                    )
                }
            }
        } catch (e: Exception) {
            // Every failure, whether from the network, a cast or a save, is printed and swallowed,
            // so callers get no signal that the update failed.
            e.printStackTrace()
        }
    }

    /**
     * With cached services, each one is mapped to a ServerConfig. Otherwise the list saved under
     * "ServerConfig" is converted, and null is returned if nothing is saved there.
     */
    override fun getServers(): List<ServerConfig>? {
        if (cachedResponse != null && cachedResponse!!.getServerConfig() != null && cachedResponse!!.getServerConfig()
                ?.services != null
        ) {
            val serverInfoArrayList = ArrayList<ServerConfig>()
            for (service in cachedResponse!!.getServerConfig()?.services!!) {
                val serverInfo = ServerConfig()
                serverInfo.setType(service.type)
                serverInfo.setHost(service.host)
                serverInfo.setPort(service.port)
                // The p2p keys, push type and relay flag come from the shared server config, so
                // every service entry gets the same values.
                serverInfo.setP2pSK(
                    if (TextUtils.isEmpty(cachedResponse?.getServerConfig()?.p2pSk)) "" else if (cachedResponse != null) cachedResponse!!.getServerConfig()
                        ?.p2pSk else null
                )
                serverInfo.setP2pAK(
                    if (TextUtils.isEmpty(cachedResponse?.getServerConfig()?.p2pAk)) "" else if (cachedResponse != null) cachedResponse?.getServerConfig()
                        ?.p2pAk else null
                )
                // A missing push type becomes 0.
                serverInfo.setPushType(cachedResponse?.getServerConfig()?.pushType ?: 0)
                // The relay string is compared case-insensitively, so "TRUE" gives true while null
                // or any other text gives false.
                serverInfo.setRelay(
                    "true".equals(
                        cachedResponse?.getServerConfig()?.isRelay,
                        ignoreCase = true
                    )
                )
                ConfigLog.logger
                    .log("getServerInfos from cache item=$serverInfo")
                serverInfoArrayList.add(serverInfo)
            }
            ConfigLog.logger.log("getServerInfos from cache=" + serverInfoArrayList.size)
            return serverInfoArrayList
        } else {
            var tempArrayList: ArrayList<ServerConfig>? = null
            // ServerInfoListType carries the generic element type needed to rebuild the saved
            // list.
            val serverInfoListStr = PreferenceStore.getInstance()
                .getObject("ServerConfig", ServerInfoListType().type) as ArrayList<ServerInfo>?
            if (serverInfoListStr != null) {
                tempArrayList = ArrayList<ServerConfig>()
                for (serverInfo in serverInfoListStr) {
                    val serverConfig = ServerConfig()
                    serverConfig.setType(serverInfo.getType())
                    serverConfig.setHost(serverInfo.getIp())
                    serverConfig.setPort(serverInfo.getPort())
                    // Empty or null p2p keys are normalised to "" in this branch as well.
                    serverConfig.setP2pSK(if (TextUtils.isEmpty(serverInfo.getP2pSK())) "" else serverInfo.getP2pSK())
                    serverConfig.setP2pAK(if (TextUtils.isEmpty(serverInfo.getP2pAK())) "" else serverInfo.getP2pAK())
                    serverConfig.setPushType(serverInfo.getPushType())
                    serverConfig.setRelay(serverInfo.isRelay)
                    ConfigLog.logger
                        .log("getServerInfos from sp item=$serverConfig")
                    tempArrayList.add(serverConfig)
                }
                ConfigLog.logger.log("getServerInfos from sp=" + tempArrayList.size)
            }
            // Null, not an empty list, when no server list is saved.
            return tempArrayList
        }
    }

    // Voice software coding flag: cached response first, then sp
    override fun isUpdateNeeded(): Boolean {
        // Any non-null cached value wins, even false; only a missing value falls back to the
        // boolean saved as "voice_software_coding".
        if (cachedResponse != null && cachedResponse!!.getTerminalModelConfig() != null && cachedResponse!!.getTerminalModelConfig()
                ?.getVoiceSoftwareCoding() != null
        ) {
            ConfigLog.logger
                .log("getVoiceSoftwareCoding from cache=" + (if (cachedResponse?.getTerminalModelConfig() != null) cachedResponse?.getTerminalModelConfig()
                    ?.getVoiceSoftwareCoding() else null))
            return cachedResponse?.getTerminalModelConfig()?.getVoiceSoftwareCoding()!!
        } else {
            val isFileUpdateNeeded = PreferenceStore.getInstance()
                .getBoolean("voice_software_coding")
            ConfigLog.logger.log("getVoiceSoftwareCoding from sp=$isFileUpdateNeeded")
            return isFileUpdateNeeded
        }
    }

    // Backup server url list
    override fun getPathList(): List<String>? {
        // An empty cached backup list counts as missing, so the saved "RETRY_HOST_LIST" is
        // returned instead.
        if (cachedResponse != null && cachedResponse!!.getBackupConfig() != null && cachedResponse!!.getBackupConfig()
                ?.getServerUrl() != null && !cachedResponse!!.getBackupConfig()
                ?.getServerUrl()!!.isEmpty()
        ) {
            ConfigLog.logger
                .log("getBackupUrlList from cache=" + (if (cachedResponse != null && cachedResponse!!.getBackupConfig() != null && cachedResponse!!.getBackupConfig()?.getServerUrl() != null) cachedResponse!!.getBackupConfig()!!.getServerUrl()?.size else null))
            return if (cachedResponse?.getBackupConfig() != null) cachedResponse!!.getBackupConfig()!!.getServerUrl() else null
        } else {
            val urlListSp = PreferenceStore.getInstance().getList("RETRY_HOST_LIST")
            ConfigLog.logger
                .log("getBackupUrlList from sp=" + (if (urlListSp != null) urlListSp.size else null))
            return urlListSp
        }
    }

    override fun getH5UrlConfig(): H5UrlConfig? {
        ConfigLog.logger
            .log("getH5UrlConfig from cache=" + (if (cachedResponse != null) cachedResponse?.getH5UrlConfig()
                .toString() else null))
        // No preference fallback; null when nothing is cached.
        return if (cachedResponse != null) cachedResponse?.getH5UrlConfig() else null
    }

    override fun getPageUrls(): List<PageUrlConfig>? {
        // Cached pages are returned only when the list is non-empty. Otherwise the WebUrlInfo list
        // saved as "web_url_cache" is converted, and this branch always returns a list, empty if
        // nothing is saved.
        if (cachedResponse != null && cachedResponse!!.getUrlConfig() != null && cachedResponse!!.getUrlConfig()
                ?.getPages() != null && !cachedResponse!!.getUrlConfig()?.getPages().isNullOrEmpty()
        ) {
            ConfigLog.logger
                .log("getPageUrls from cache=" + (if (cachedResponse != null && cachedResponse!!.getUrlConfig() != null && cachedResponse!!.getUrlConfig()?.getPages() != null) cachedResponse!!.getUrlConfig()!!.getPages()?.size else null))
            return if (cachedResponse?.getUrlConfig() != null) cachedResponse?.getUrlConfig()!!
                .getPages() else null
        } else {
            val pages: MutableList<PageUrlConfig> = ArrayList<PageUrlConfig>()
            val webUrlInfoListStr = PreferenceStore.getInstance()
                .getObject("web_url_cache", WebUrlInfoListType().type) as ArrayList<WebUrlInfo>?
            if (webUrlInfoListStr != null) {
                for (webUrlInfo in webUrlInfoListStr) {
                    // Each saved entry maps field by field: type, web url, update time and
                    // protocol version.
                    val pageUrlConfig = PageUrlConfig(
                        webUrlInfo.getType(),
                        webUrlInfo.getWeburl(),
                        webUrlInfo.getUpdateTime(),
                        webUrlInfo.protocolVersion
                    )
                    pages.add(pageUrlConfig)
                }
            }
            ConfigLog.logger.log("getPageUrls from sp=" + pages.size)
            return pages
        }
    }

    override fun getActivitiesPopRules(): List<ActivitiesPopRule>? {
        // Cached rules are used only when the list is non-empty. Otherwise the
        // RuleConstraintConfig that update saved under key_global_rule_configure is read back, and
        // null is returned if it is absent.
        if (cachedResponse != null && cachedResponse!!.getRuleConstraintConfig() != null && cachedResponse!!.getRuleConstraintConfig()
                ?.getRuleList() != null && !cachedResponse!!.getRuleConstraintConfig()
                ?.getRuleList().isNullOrEmpty()
        ) {
            // The rule list is rendered as JSON only for the log line; an absent list logs as an
            // empty string.
            val cachedResponseStr = if (cachedResponse != null && cachedResponse!!.getRuleConstraintConfig() != null) if (cachedResponse!!.getRuleConstraintConfig()
                    ?.getRuleList() != null
            ) gson.toJson(cachedResponse?.getRuleConstraintConfig()?.getRuleList()) else "" else ""
            ConfigLog.logger.log("getRuleConstraintConfig from cache=$cachedResponseStr")
            return if (cachedResponse?.getRuleConstraintConfig() != null) cachedResponse?.getRuleConstraintConfig()!!
                .getRuleList() else null
        } else {
            val globalRuleConfigureSp =
                PreferenceStore.getInstance().getObject(
                    "key_global_rule_configure",
                    GlobalConfigResponse.RuleConstraintConfig::class.java
                ) as GlobalConfigResponse.RuleConstraintConfig?
            val globalRuleConfigureSpStr = if (globalRuleConfigureSp != null) if (globalRuleConfigureSp.getRuleList() != null) gson.toJson(
                globalRuleConfigureSp.getRuleList()
            ) else "" else ""
            ConfigLog.logger.log("getRuleConstraintConfig from sp=$globalRuleConfigureSpStr")
            return if (globalRuleConfigureSp != null) globalRuleConfigureSp.getRuleList() else null
        }
    }

}
