/*
 * Loads cached global configuration into GlobalConfigManager at app start: doInit hands
 * loadGlobalConfig to TaskRunner and returns the base result without waiting, and that job
 * restores the stored response, then fills pageUrlMap from its page list or, failing that, from
 * the stored web_url_cache list.
 */
package app.globalconfig

import android.app.Application
import app.config.GlobalConfigManager
import com.google.gson.Gson
import com.lc.lf.api.init.BaseInitTask
import com.mm.android.oemconfigmodule.entity.GlobalConfigResponse
import com.mm.android.oemconfigmodule.entity.WebUrlInfo
import logging.ConfigLog
import storage.PreferenceStore
import task.TaskRunner

class GlobalConfigInitTask : BaseInitTask() {

    override fun doInit(application: Application, period: Int): Boolean {
        TaskRunner.execute { loadGlobalConfig() }
        return super.doInit(application, period)
    }

    override fun priority(): Int = 1000

    override fun canAsync(): Boolean = false

    private val gson = Gson()

    private fun loadGlobalConfig() {
        val preferenceStore = PreferenceStore.getInstance()

        // An empty stored string keeps whatever cachedResponse already holds, and malformed JSON
        // makes Gson throw before any page is mapped.
        var globalConfigInfo = preferenceStore.getString("GlobalConfigGet_response", "")

        if (!globalConfigInfo.isNullOrEmpty()) {
            GlobalConfigManager.cachedResponse = gson.fromJson(globalConfigInfo, GlobalConfigResponse::class.java)
            ConfigLog.logger.info("globalConfigGetInfo from cache=${GlobalConfigManager.cachedResponse?.toString()}")
        }

        GlobalConfigManager.cachedResponse?.let { cachedResponse ->
            cachedResponse.urlConfig?.pages?.let { pages ->
                for (page in pages) {
                    // Pages whose type or url is null or empty are skipped.
                    if (!page.type.isNullOrEmpty() && !page.url.isNullOrEmpty()) {
                        GlobalConfigManager.pageUrlMap.put(page.type!!, page.url!!)
                    }
                }
                // Returns from the whole method once a page list exists, even an empty one, so
                // web_url_cache is read only when cachedResponse, urlConfig or pages is null.
                return
            }
        }

        val webUrlInfoList = preferenceStore.getObject("web_url_cache", WebUrlInfoListType().type) as ArrayList<WebUrlInfo>?
        webUrlInfoList?.let { list ->
            for (webUrlInfo in list) {
                GlobalConfigManager.pageUrlMap.put(webUrlInfo.type, webUrlInfo.weburl)
            }
        }
    }
}
