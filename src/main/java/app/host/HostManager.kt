/*
 * Keeps the server host, environment, user name, encrypted password and session id in
 * PreferenceStore, and pushes them into ApiClient, HttpRequests and ConnectionManager. The host is
 * resolved in order from the saved host, then the saved user info's entry URL, and then the entry
 * host built from the local server configs. setHost, setUserCredentials and setSessionId each save
 * or rewrite a value and then hand it to the clients, so they are the paths that change what the
 * network layers use. One shared instance is reached through getInstance().
 */
package app.host

import Fk.ConfigProviders
import Fk.LocalConfig
import network.HttpRequests
import appcontext.AppContextHolder
import android.app.Activity
import android.text.TextUtils
import network.ApiClient
import bridge.ConnectionManager
import com.lc.lib.ServerInfo
import com.mm.android.unifiedapimodule.entity.user.UniUserInfo
import com.mm.lc.config.api.entity.ServerConfig
import com.mm.lc.config.api.enums.DomainType
import storage.PreferenceStore
import util.StringUtils

/**
 * 登录和信息存储
 */
class HostManager private constructor() {
    /**
     * The tool flag, http flag and env are written before the comparison, so they are stored even
     * when env is unchanged. Only a changed env re-initialises LocalConfig and sets a new host. A
     * null env never counts as the same env, and it initialises LocalConfig as Prd.
     */
    fun changeEnvironment(activity: Activity, env: String?, customHost: String, isHttpEnable: Int) {
        HostLogger.info("changeEnvironment : env = $env  customHost = $customHost")
        val isSameEv = env != null && env == getEnvironment()
        PreferenceStore.getInstance().putBoolean("isLaunchAppFromTool", true)
        PreferenceStore.getInstance().putInt("ipConfigHttpEnable", isHttpEnable)
        PreferenceStore.getInstance().putString("ipConfigEnv", env)
        if (isSameEv) {
            return
        }
        LocalConfig.getProvider().initEnvironment(activity, env?:"Prd")
        // The comparison ignores case. A custom host is saved so that entryHost can return it
        // later. Any other env takes its host from the configs that LocalConfig has just
        // initialised.
        if ("Custom".equals(env, ignoreCase = true)) {
            PreferenceStore.getInstance().putString("ipConfigCustom", customHost)
            HostLogger.info("changeEnvironment : host = $customHost")
            setHost(customHost)
        } else {
            val host = entryHost
            HostLogger.info("changeEnvironment : host = $host")
            setHost(host)
        }
    }

    /**
     * Only the password is blanked, so hasPassword and password both report none while the user
     * name stays.
     */
    fun clearPassword() {
        PreferenceStore.getInstance().putString("USER_PSW_HELP", "")
    }

    /**
     * Takes the first config whose type is the entryUrl key. When the app was launched from the
     * tool, a non-empty saved custom host replaces it, and it keeps doing so until it is cleared.
     * The result is empty when neither source has a host.
     */
    val entryHost: String
        get() {
            val serverConfigList = LocalConfig.getProvider().getServerConfigs()
            val serverConfig: ServerConfig? = findConfigByType(serverConfigList, DomainType.entryUrl)
            var host = serverConfig?.host?:""
            HostLogger.info("entryConfig  host = $host")
            val isLaunchAppFromTool = PreferenceStore.getInstance().getBoolean("isLaunchAppFromTool", false)
            if (isLaunchAppFromTool) {
                val hostCustom = PreferenceStore.getInstance().getString("ipConfigCustom")
                val customHostValidate = !TextUtils.isEmpty(hostCustom)
                if (customHostValidate) {
                    HostLogger.info("hostCustom host = $hostCustom")
                    host = hostCustom
                }
            }
            if (TextUtils.isEmpty(host)) {
                return ""
            } else if (!host.contains(":")) {
                // A host without a colon gets a port appended: config host h with port 8080 gives
                // h:8080. A custom host with no entryUrl config gets port 443.
                host = host + ":" + (serverConfig?.port ?: 443)
            }
            HostLogger.info("default host = $host")
            return host.orEmpty()
        }

    /**
     * Defaults to Prd when nothing is stored; changeEnvironment compares the new env against this
     * value.
     */
    fun getEnvironment(): String? {
        val env = PreferenceStore.getInstance().getString("ipConfigEnv", "Prd")
        HostLogger.info("getEnv : env = $env")
        return env
    }

    /**
     * Falls through three sources in order: the host saved by saveHost, the entryUrlV2 of the
     * stored user info, and entryHost.
     */
    val host: String
        get() {
            var host = PreferenceStore.getInstance().getString("HOST_HELP_V2")
            HostLogger.info("from sp host = $host")
            if (TextUtils.isEmpty(host)) {
                val userInfo = PreferenceStore.of(AppContextHolder.getContext()).getObject("USER_DATA", Any(), UniUserInfo::class.java) as? UniUserInfo
                if (userInfo != null) {
                    if (userInfo.entryUrlV2 != null) {
                        host = userInfo.entryUrlV2.replace("http://", "").replace("https://", "")
                        HostLogger.info("from userInfo host = $host")
                    }
                }
            }
            if (!TextUtils.isEmpty(host)) {
                // Only a non-empty host goes through StringUtils.toHostPort.
                host = StringUtils.toHostPort(host)
            }
            HostLogger.info("after checkServerAddress host = $host")
            if (TextUtils.isEmpty(host)) {
                // Reached when neither saved source yields a host; entryHost may still return an
                // empty string.
                host = entryHost
            }
            HostLogger.info("final host = $host")
            return host.orEmpty()
        }

    /**
     * Returns an empty string when either the user name or the stored value is missing. Decryption
     * is keyed on the current user name, so it matches only a pair written together by
     * saveCredentials.
     */
    val password: String
        get() {
            val userName = username
            if (TextUtils.isEmpty(userName)) {
                return ""
            }
            val password = PreferenceStore.getInstance().getString("USER_PSW_HELP")
            if (TextUtils.isEmpty(password)) {
                return ""
            }
            return Crypto.decrypt(password, userName)
        }

    /**
     * A non-empty server list from ConfigProviders wins; otherwise the list is built from the
     * local configs.
     */
    val serverList: List<ServerInfo>
        //从本地获取不到服务器信息，则采用本地固定配置
        get() {
            val list: MutableList<ServerInfo> = ArrayList()
            var serverInfoList: MutableList<ServerInfo>?
            val getServerList: List<ServerConfig>? = ConfigProviders.getServerConfig().getServers()
            serverInfoList = getServerList?.map {
                val info = ServerInfo()
                info.setType(it.type)
                info.setIp(it.host)
                info.setPort(it.port)
                info
            }?.toMutableList()
            // A null or empty remote list falls through to the local fallback.
            if (serverInfoList != null && !serverInfoList.isEmpty()) {
                return serverInfoList
            }

            serverInfoList = ArrayList()
            val configList = LocalConfig.getProvider().getServerConfigs()
            var config: ServerConfig? = findFirstConfig(configList, DomainType.p2p)
            if (config != null) {
                val info = ServerInfo()
                info.setType(DomainType.p2p.key)
                info.setIp(config.host)
                info.setPort(config.port)
                serverInfoList.add(info)
            }
            // The p2p-v2 entry reuses the host and port of the same p2p config, under its own
            // type.
            config = findFirstConfig(configList, DomainType.p2p)
            if (config != null) {
                val info = ServerInfo()
                info.setIp(config.host)
                info.setPort(config.port)
                info.setType("p2p-v2")
                serverInfoList.add(info)
            }
            config = findFirstConfig(configList, DomainType.p2pIpv4only)
            if (config != null) {
                val info = ServerInfo()
                info.setIp(config.host)
                info.setType(DomainType.p2pIpv4only.key)
                info.setPort(config.port)
                serverInfoList.add(info)
            }
            // The pss entry is always added, with an empty ip and port 0, so the fallback list is
            // never empty.
            val info = ServerInfo()
            info.setIp("")
            info.setPort(0)
            info.setType("pss")
            serverInfoList.add(info)
            // An exception here skips the remaining alarm entry but not the log report entries
            // below.
            try {
                config = findFirstConfig(configList, DomainType.p2pIosAlarm)
                if (config != null) {
                    val info1 = ServerInfo()
                    info1.setIp(config.host)
                    info1.setPort(config.port)
                    info1.setType(DomainType.p2pIosAlarm.key)
                    serverInfoList.add(info1)
                }
                config = findFirstConfig(configList, DomainType.p2pAndroidAlarm)
                if (config != null) {
                    val info1 = ServerInfo()
                    info1.setIp(config.host)
                    info1.setPort(config.port)
                    info1.setType(DomainType.p2pAndroidAlarm.key)
                    serverInfoList.add(info1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //上报地址
            config = findFirstConfig(configList, DomainType.logreport)
            if (config != null) {
                val info1 = ServerInfo()
                info1.setType(DomainType.logreport.key)
                info1.setIp(config.host)
                info1.setPort(config.port)
                serverInfoList.add(info1)
            }
            config = findFirstConfig(configList, DomainType.tracelogreport)
            if (config != null) {
                val info1 = ServerInfo()
                info1.setType(DomainType.tracelogreport.key)
                info1.setIp(config.host)
                info1.setPort(config.port)
                serverInfoList.add(info1)
            }
            return serverInfoList
        }

    /**
     * Every token/ is removed: token/abc gives abc, and uuidKey then gives uuid\abc with a single
     * backslash.
     */
    val userToken: String
        get() = username.replace("token/", "")

    val uuidKey: String
        get() = "uuid\\" + userToken

    fun restoreSession() {
        var account = LocalConfig.getProvider().getAppName()
        val psw = LocalConfig.getProvider().getLanguage()
        if (account.startsWith("token/")) {
            account = "uuid\\" + account.replace("token/", "")
        } else if (account.startsWith("default/")) {
            account = "default\\" + account.replace("default/", "")
        }
        setUserCredentials(account, psw)
    }

    /**
     * Both the stored user name and the decrypted password must be non-empty.
     */
    fun hasCredentials(): Boolean {
        val username = username
        val password = password
        return !(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
    }

    /**
     * Checks only the stored encrypted value, ignoring the user name, so this can be true while
     * hasCredentials is false.
     */
    fun hasPassword(): Boolean {
        val psw = PreferenceStore.getInstance().getString("USER_PSW_HELP")
        return !TextUtils.isEmpty(psw)
    }

    /**
     * Stored as given; the host getter reads this key first, and setHost calls this only for
     * non-empty hosts.
     */
    fun saveHost(host: String) {
        HostLogger.info("saveHost : host = $host")
        PreferenceStore.getInstance().putString("HOST_HELP_V2", host)
    }

    /**
     * The user name is passed to Crypto.encrypt with the password, and the password getter
     * decrypts with the saved name, so both must be saved in the same call.
     */
    fun saveCredentials(userName: String?, userPsw: String?) {
        PreferenceStore.getInstance().putString("USER_NAME_HELP", userName)
        val encryptedPsw = Crypto.encrypt(userPsw, userName)
        PreferenceStore.getInstance().putString("USER_PSW_HELP", encryptedPsw)
    }

    /**
     * ApiClient receives the raw user name, with a null password sent as an empty string.
     * HttpRequests and ConnectionManager get the rewritten account instead: token/abc becomes
     * uuid\abc, and default/x becomes default\x.
     */
    fun setUserCredentials(username: String, password: String?) {
        val apiClient: ApiClient? = ApiClientProvider.getApiClient()
        if (apiClient != null) {
            apiClient.setAuthWithMd5(username, password ?: "")
        }
        var account = username
        if (TextUtils.equals(account, LocalConfig.getProvider().getLanguage())) {
            account = account.replace("/", "\\")
        }
        if (account.startsWith("token/")) {
            account = "uuid\\" + account.replace("token/", "")
        } else if (account.startsWith("default/")) {
            account = "default\\" + account.replace("default/", "")
        }
        HttpRequests.setAuth(account, password)
        // ConnectionManager login is skipped for any account starting with account.
        if (!account.startsWith("account")) {
            ConnectionManager.getInstance().login(account, password)
        }
    }

    /**
     * A null id is ignored completely. A non-null id is stored under USER_SESSIONID and then given
     * to ApiClient and HttpRequests.
     */
    fun setSessionId(sessionId: String?) {
        if (sessionId != null) {
            saveSessionIdLocally(sessionId)
            val apiClient: ApiClient? = ApiClientProvider.getApiClient()
            if (apiClient != null) {
                apiClient.setSessionId(sessionId)
            }
            HttpRequests.setSessionId(sessionId)
        }
    }

    /**
     * A host starting with dvl has every .com replaced by .cn before it is saved. An empty host is
     * not saved but is still pushed to the clients. proType is 1 only for a host ending in :443,
     * so h:443 gives 1 and h:8080 gives 0.
     */
    fun setHost(host: String) {
        var host1 = host
        HostLogger.info("host = $host1")
        if (!TextUtils.isEmpty(host1)) {
            if (host1.startsWith("dvl")) {
                host1 = host1.replace(".com", ".cn")
            }
            saveHost(host1)
        }
        HostLogger.info("setHost:$host1   proType:" + if (host1.endsWith(":443")) 1 else 0)
        val apiClient: ApiClient? = ApiClientProvider.getApiClient()
        if (apiClient != null) {
            apiClient.setHost(host1)
        }
        HttpRequests.setHost(host1, if (host1.endsWith(":443")) 1 else 0)
        // ConnectionManager reconnects only when LocalConfig reports logging enabled.
        if (LocalConfig.getProvider().isLogEnabled()) {
            ConnectionManager.getInstance().reconnect()
        }
    }

    private fun saveSessionIdLocally(sessionId: String?) {
        PreferenceStore.getInstance().putString("USER_SESSIONID", sessionId)
    }

    /**
     * An empty string when nothing is stored, which makes password empty and hasCredentials false.
     */
    val username: String
        get() = PreferenceStore.getInstance().getString("USER_NAME_HELP", "")

    companion object {
        // The lazy delegate builds one instance, synchronised on first access. The JvmName renames
        // its getter so it does not clash with getInstance().
        @get:JvmName("lazyInstance") private val instance: HostManager by lazy { HostManager() }
        fun getInstance(): HostManager {
            return instance
        }


        // Returns the first config whose type equals the domain type's key, or null when none
        // matches or the list is empty.
        private fun findConfigByType(list: List<ServerConfig>, domainType: DomainType): ServerConfig? {
            for (config in list) {
                if (config.type == domainType.key) {
                    return config
                }
            }
            return null
        }

        // Behaves the same as findConfigByType: the first match by key, or null.
        private fun findFirstConfig(list: List<ServerConfig>, domainType: DomainType): ServerConfig? {
            for (config in list) {
                if (config.type == domainType.key) {
                    return config
                }
            }
            return null
        }
    }
}
