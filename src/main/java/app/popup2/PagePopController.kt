/*
 * Drives pop loading for a page. Registering clears the shared cache and tells PopRuleManager
 * which page was entered and which device, product, channel and event ids apply, with null ids
 * sent as empty strings. For "home" or "media" it then fetches activity lists through PopApi. A
 * non-empty list is cached under its type key ("homePop", "mediaPop", "mediaBubble") and the rules
 * pending on that type are rerun. A missing or empty list, or a null result, clears the waiting
 * rules for that type instead. The other public methods forward page show and hide, rule loads,
 * reset and unregister to the rule manager and DialogManager.
 */
package app.popup2

import api.DialogFactory
import app.api.PopApi
import app.pop.EventIds
import app.pop.PopRuleManager
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.entity.PageParams
import com.lc.device.cache.BasicDeviceInfoCache
import logging.LogHub

/**
 * PopUp 核心控制器
 * 负责页面注册、规则加载等核心业务逻辑
 */
class PagePopController {
    /**
     * Created on first use and handed to pageState, so clearing or writing it here changes the
     * cache instance the rule manager was given.
     */
    private val popCache by lazy {
        ActivityPopCache()
    }
    private var dialogService: PopApi? = null

    // 单一状态中枢
    private val dialogFactory by lazy { DialogFactory() }
    /**
     * Built lazily over the same popCache and dialogFactory instances that this controller uses.
     */
    private val pageState by lazy { PopRuleManager(popCache, dialogFactory) }

    /**
     * 获取弹窗服务实例，无注入时返回默认实现
     * @return 弹窗服务实例
     */
    private fun getDefaultDialogService(): PopApi {
        // Falls back to the DialogFactory, which then also serves as the PopApi for the data
        // queries when no service is held.
        return dialogService ?: dialogFactory
    }

    /**
     * 处理页面注册
     * 根据页面类型加载对应的弹窗数据
     *
     * @param pageType 页面类型 (home/media 等)
     * @param params 页面参数
     */
    private fun registerPage(pageType: String, params: PageParams) {
        // 1. 清空 PopCache
        popCache.clear()

        // 2. 进入页面
        pageState.enterPage(context = params.context, eventId = params.eventId ?: "", pageType = pageType)
        // 3. 设置数据来源
        pageState.setSource(
            source = EventIds(
                deviceId = params.deviceId ?: "",
                productId = params.productId ?: "",
                regionId = params.channelId ?: "",
                eventId = params.eventId ?: "",
            )
        )

        // Only "home" and "media" trigger a fetch; any other page type just gets the cleared
        // cache, the entered page and the source set above.
        if (pageType == "home") {
            val popList = popCache.getPopList("homePop")
            if (!popList.isNullOrEmpty()) {
                LogHub.popLogger.debug( "handlePageRegister home: cache exists, popList size: ${popList.size}")
                return
            }
            // 调用获取数据接口
            LogHub.popLogger.debug( "handlePageRegister home: cache empty, calling queryHomeActivityInfos")
            getDefaultDialogService().queryHomeActivityInfos { result ->
                if (result != null) {
                    LogHub.popLogger.debug( "handlePageRegister home: queryHomeActivityInfos success, popList size: ${result.popActivityList?.size}")

                    // 处理弹窗列表
                    val popDone = processPopList(
                        popList = result.popActivityList,
                        popType = "homePop",
                        listName = null,
                    )
                    // processDone runs only when processPopList returns null, as it does for a
                    // null popActivityList, and then clears the waiting home rules.
                    if (popDone != null) return@queryHomeActivityInfos

                    processDone("homePop")
                } else {
                    // 清理弹窗
                    pageState.clearWaitingRules("homePop")
                    LogHub.popLogger.debug( "handlePageRegister home: queryHomeActivityInfos failed, result is null")
                }
            }
        } else if (pageType == "media") {
            LogHub.popLogger.debug( "handlePageRegister media: calling queryMediaActivityInfos, params=$params")

            val product = BasicDeviceInfoCache.get(params.productId, params.deviceId)
            popCache.removePopList("mediaPop")
            popCache.removePopList("mediaBubble")
            // Unlike home, media always queries, and the single result carries both the pop list
            // and the bubble list.
            getDefaultDialogService().queryMediaActivityInfos(
                productId = params.productId,
                deviceId = params.deviceId,
                channelId = params.channelId,
                productInfoBean = product
            ) { result ->
                if (result != null) {
                    LogHub.popLogger.debug( "handlePageRegister media: queryMediaActivityInfos success")

                    // 处理弹窗列表
                    val popDone = processPopList(
                        popList = result.popActivityList,
                        popType = "mediaPop",
                        listName = "popActivityList",
                    )
                    // The pop list's outcome does not stop bubble handling, because both lists are
                    // processed from the same result. For example, two pop items and a null bubble
                    // list cache the pops under "mediaPop" and rerun its pending rules, then send
                    // "mediaBubble" to processDone.
                    if (popDone == null) processDone("mediaPop")

                    // 处理Bubble弹窗
                    val bubbleDone =
                        processPopList(
                            popList = result.bubbleActivityList,
                            popType = "mediaBubble",
                            listName = "bubbleActivityList"
                        )
                    if (bubbleDone != null) return@queryMediaActivityInfos
                    processDone("mediaBubble")
                } else {
                    // A failed media query clears the waiting rules for both media types, since
                    // neither list arrived.
                    pageState.clearWaitingRules("mediaPop")
                    pageState.clearWaitingRules("mediaBubble")
                    LogHub.popLogger.debug( "handlePageRegister media: queryMediaActivityInfos failed, result is null")
                }
            }
        }
    }

    /**
     * 处理弹窗列表：空列表清理等待规则，否则写入缓存并重新运行等待的规则
     * @return 列表为 null 时返回 null
     */
    private fun processPopList(popList: List<ActivityPopInfo>?, popType: String, listName: String?): Unit? {
        // A null list skips the let block and yields null; a non-null list is logged with listName
        // when one is given, and the home call passes none.
        return popList?.let {
            if (listName != null) {
                LogHub.popLogger.debug( "handlePageRegister media: $listName size: ${popList.size}")
            }

            // An empty list clears the waiting rules for the type without touching the cache.
            if (popList.isEmpty()) {
                return pageState.clearWaitingRules(popType)
            }

            // Caching comes before the rerun, so the list is already stored under popType in the
            // shared cache when the pending rules run again.
            popCache.putPopList(popType, popList)

            // 重新运行等待的规则
            pageState.rerunPendingRules(popType)
        }
    }

    private fun processDone(vararg types: String) {
        types.forEach { type ->
            pageState.clearWaitingRules(type)
        }
    }

    /**
     * 处理页面注销
     * 清理缓存和状态
     *
     * @param pageType 页面类型
     */
    private fun unregisterPage(pageType: String) {
        // Clears the cache for every type and stops the rule manager, whatever pageType is passed.
        popCache.clear()
        pageState.stop()
    }

    // ==================== 公开方法（供 Manager 调用）====================

    fun onPageShow(pageType: String) {
        LogHub.popLogger.debug( "onPageShow  pageType: $pageType")
        pageState.onPageShow(pageType)
    }

    fun onPageHidden(pageType: String) {
        LogHub.popLogger.debug( "onPageHidden  pageType: $pageType")
        pageState.onPageHidden(pageType)
    }


    /**
     * 重置控制器状态
     * 关闭所有弹窗并销毁分发器
     */
    fun reset() {
        // Closes both the tracked pop and the tracked bubble before the rule manager's dispatchers
        // are destroyed; the page cache is left as it is.
        DialogManager.dismissAll()
        pageState.destroyDispatchers()
    }

    /**
     * 加载计数规则
     *
     * @param behavior 行为类型
     * @param page 页面类型
     * @param mediaCount 数量
     */
    fun loadCountRule(behavior: String, page: String, mediaCount: Int) {
        LogHub.ruleLogger.debug("loadCountRule behavior: $behavior, page: $page, count: $mediaCount")
        pageState.loadMediaRules(successType = behavior, page = page, count = mediaCount)
    }

    /**
     * 加载规则
     *
     * @param behavior 行为类型
     * @param page 页面类型
     * @param executeType 执行类型
     */
    fun loadRule(behavior: String, page: String, executeType: String) {
        LogHub.ruleLogger.debug("loadRule behavior: $behavior, page: $page, executeType: $executeType")
        pageState.loadRulesByExecuteType(successType = behavior, page = page, executeType = executeType)
    }

    /** The same rule load as the record page's bus names it when a page shows. */
    fun reportBehavior(behavior: String, page: String, executeType: String) = loadRule(behavior, page, executeType)

    // ==================== 公开方法（供 Manager 调用）====================

    /**
     * 处理页面注册
     *
     * @param pageType 页面类型
     * @param params 页面参数
     */
    fun notifyPageRegister(pageType: String, params: PageParams) {
        LogHub.popLogger.debug( "notifyPageRegister pageType: $pageType, params: $params")
        registerPage(pageType, params)
    }

    /**
     * 处理页面注销
     *
     * @param pageType 页面类型
     */
    fun notifyPageUnRegister(pageType: String) {
        LogHub.popLogger.debug( "notifyPageUnRegister pageType: $pageType")
        unregisterPage(pageType)
    }

    /** 专业播放页的行为埋点：同样按行为加载规则 */
    fun track(behavior: String, page: String, executeType: String) = loadRule(behavior, page, executeType)
}
