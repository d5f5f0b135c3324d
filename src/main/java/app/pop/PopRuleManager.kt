/*
 * Coordinates popup rules for three popup types, "homePop", "mediaPop" and "mediaBubble", each
 * served by its own RuleDispatcher in an insertion-ordered map. loadRule records a rule in
 * rulesByType; once source ids are set, it either runs the rule at once from dataCache through
 * executeCachedRule or, if the cache is empty and popApi's request is still running, parks it in
 * that type's waiting queue until rerunPendingRules replays it. enterPage and stop reset the
 * dispatchers. onPageHidden and onPageShow clear or reload the rules a dispatcher holds but cannot
 * yet show. lastPopType is shared state, so executeCachedRule acts only on the type of the latest
 * loadRule call.
 */
package app.pop

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import app.popup2.ActivityPopCache
import app.popup3.ActivityPopController
import com.android.lc.activities.pop.entity.ActivityPopInfo
import logging.LogHub
import app.api.PopApi
import app.rule.MediaRule
import app.rule.OperateTimeRule
import app.rule.StayTimeRule
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 规则 匹配器
 * @param dataCache 数据缓存器
 * @param popApi 网络请求客户端
 */
class PopRuleManager(private val dataCache: ActivityPopCache, private val popApi: PopApi) : ActivityPopController {
    /**
     * Set by init or enterPage and set back to null by stop; isLandscape reads it, and loadRule
     * passes it to each rule's init.
     */
    private var context: Context?=null
    /**
     * Stored by enterPage and reset to empty by stop; no method here reads it.
     */
    private var eventId: String = ""
    //事件来源标识
    private var eventIds: EventIds? = null

    //多个匹配器，各司其职，多匹配器
    private val dispatchers: LinkedHashMap<String, RuleDispatcher>? =  LinkedHashMap<String, RuleDispatcher>()
    //规则池，按弹窗类型保存当前规则
    private var rulesByType: LinkedHashMap<String, ActivityPopController>? =  LinkedHashMap<String, ActivityPopController>()

    /**首页*/
    private var homeQueue: CopyOnWriteArrayList<ActivityPopController>? =  CopyOnWriteArrayList<ActivityPopController>()
    /**中插*/
    private var mediaPopQueue: CopyOnWriteArrayList<ActivityPopController>? =  CopyOnWriteArrayList<ActivityPopController>()
    /**浮层*/
    private var mediaBubbleQueue: CopyOnWriteArrayList<ActivityPopController>? =  CopyOnWriteArrayList<ActivityPopController>()

    /**最后一次加载的弹窗类型*/
    private var lastPopType: String = ""
    /** 页面类型，如 home、media */
    private var pageType: String = "home"

    /**
     * All three keys must exist before any load, because executeCachedRule, onPageHidden and
     * onPageShow look dispatchers up by key and skip any type whose key is missing.
     */
    init {
        //每种弹窗类型一个匹配器
        putDispatchers()
    }

    /**
     * LinkedHashMap.put replaces an existing entry, so calling this again after clear yields
     * exactly three fresh dispatchers in the same order.
     */
    private fun putDispatchers() {
        dispatchers!!.put("homePop", RuleDispatcher())
        dispatchers!!.put("mediaPop", RuleDispatcher())
        dispatchers!!.put("mediaBubble", RuleDispatcher())
    }

    /**
     * A non-null source is the gate in loadRule and canReload; without it, loadRule stores the
     * rule but neither runs nor queues it.
     */
    override fun setSource(source: EventIds?) {
        this.eventIds = source
    }

    override fun canShow(): Boolean{

        TODO("Not yet implemented")
    }

    override fun clear() {
    }

    override fun setDispatcher(dispatcher: RuleDispatcher?) {
    }

    override fun setRuleList(ruleList: List<ActivityPopInfo?>?) {
    }

    override fun start() {
    }

    /**
     * Each dispatcher's reset stops its rules before the map is cleared, so the discarded
     * dispatchers leave no started rules behind. The waiting queues and pageType are not touched
     * here.
     */
    override fun stop() {
        for (next in dispatchers!!.entries) {
            val dispatcher = next.value
            dispatcher?.reset()
        }
        if (dispatchers != null) {
            // The map is emptied and refilled with fresh dispatchers, so later loads still hand
            // their rules to a dispatcher.
            dispatchers!!.clear()
            putDispatchers()
        }
        if (rulesByType != null) {
            rulesByType!!.clear()
        }
        if (context != null) {
            context = null
        }
        // With the source cleared, later loadRule calls neither run nor queue a rule until
        // setSource is called again.
        eventIds = null
        eventId = ""
        lastPopType = ""
    }

    /**
     * Only stores the context; loadRule hands it to rules loaded after this call.
     */
    override fun init(context: Context?) {
        this.context = context
    }

    /**
     * 加入匹配器的等待队列
     */
    fun addWaitingRule(rule: ActivityPopController, poptype: String) {
        // Any other poptype is ignored. The list does not drop duplicates, so the same rule can be
        // queued twice.
        when (poptype) {
            "homePop" -> homeQueue!!.add(rule)
            "mediaPop" -> mediaPopQueue!!.add(rule)
            "mediaBubble" -> mediaBubbleQueue!!.add(rule)
        }
    }

    fun clearWaitingRules(poptype: String) {
        // An unknown poptype only logs; no queue changes.
        LogHub.logger.log("LCRuleMatchManager clear wait rule queue")
        when (poptype) {
            "homePop" -> homeQueue!!.clear()
            "mediaPop" -> mediaPopQueue!!.clear()
            "mediaBubble" -> mediaBubbleQueue!!.clear()
        }
    }

    /**
     * 销毁各匹配器中的规则
     */
    fun destroyDispatchers() {
        // Unlike stop, the dispatchers stay in the map, and RuleDispatcher.destroy stops only
        // BaseRule instances before emptying each list.
        for (next in dispatchers!!.entries) {
            val dispatcher = next.value
            dispatcher?.destroy()
        }
    }

    /**
     * 执行缓存的策略
     */
    fun executeCachedRule() {
        // Example: after loadRule(rule, "mediaPop") hits the cache, the cached mediaPop list goes
        // to the rule stored for "mediaPop", that rule is added to the "mediaPop" dispatcher and
        // becomes its current rule, and activate starts it. If lastPopType is "" (as after stop),
        // no dispatcher matches and nothing runs.
        if (dataCache != null) {
            val cachedData = dataCache!!.getPopList(lastPopType)
            if (cachedData != null) {
                rulesByType!!.get(lastPopType)?.setRuleList(cachedData)
            }
        }
        val dispatcher = dispatchers!![lastPopType]
        if (dispatcher != null) {
            // Assumes a rule is stored for lastPopType; loadRule stores it before calling this
            // method.
            dispatcher.addRule(rulesByType!![lastPopType]!!)
        }
        val dispatcher2 = dispatchers!![lastPopType]
        if (dispatcher2 != null) {
            dispatcher2.activate()
        }
    }


    /**
     * 进入页面：清空等待队列并重置匹配器
     */
    fun enterPage(context: Context?, eventId: String, pageType: String) {
        // The queues are cleared so rules still waiting for the previous page's request are not
        // replayed on this page; each reset also stops and removes the dispatcher's rules.
        // rulesByType and lastPopType are kept.
        this.context = context
        this.eventId = eventId
        this.pageType = pageType
        //清除匹配器的等待队列
        homeQueue!!.clear()
        mediaBubbleQueue!!.clear()
        mediaPopQueue!!.clear()
        for (next in dispatchers!!.entries) {
            val dispatcher = next.value
            dispatcher?.reset()
        }
    }

    /**
     * 判断 当前使用的方向 是否 是横屏
     */
    fun isLandscape(): Boolean {
        // The requested orientation is checked first, so an activity locked to landscape counts as
        // landscape even before its configuration changes; otherwise the current configuration
        // decides. A null context or one that is not a FragmentActivity gives false.
        if ((((context as? FragmentActivity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        || (context as? FragmentActivity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            return true
        }
        val orientation = (context as? FragmentActivity)?.resources?.configuration?.orientation
        return orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * True only under the conditions in which loadRule would run or queue the rule: portrait,
     * source ids set, and either a non-empty cached list or a request still in flight.
     */
    private fun canReload(poptype: String): Boolean {
        return !isLandscape() && eventIds != null &&
                (!dataCache?.getPopList(poptype).isNullOrEmpty() || !popApi.isRequestFinish())
    }

    /**
     * 媒体页的策略加载入口
     */
    fun loadMediaRules(successType: String, page: String, count: Int) {
        // Bubble loads before pop, so lastPopType ends as "mediaPop"; each call replaces the rule
        // stored for its type.
        loadRule(MediaRule(successType, page, "mediaBubble", count), "mediaBubble")
        loadRule(MediaRule(successType, page, "mediaPop", count), "mediaPop")
    }

    /**
     * 根据执行的场景 加载规则
     */
    fun loadRulesByExecuteType(successType: String, page: String, executeType: String) {
        // Any other executeType loads nothing. For STAY_TIME, the pageType from enterPage decides:
        // "home" loads homePop only, and any other value loads both media types. OPERATE_TIME
        // ignores pageType.
        if ("STAY_TIME" == executeType) {
            if ("home" == pageType) {
                loadRule(StayTimeRule(successType, page, "homePop"), "homePop")
            } else {
                loadRule(StayTimeRule(successType, page, "mediaBubble"), "mediaBubble")
                loadRule(StayTimeRule(successType, page, "mediaPop"), "mediaPop")
            }
        }else if ("OPERATE_TIME" == executeType) {
            loadRule(OperateTimeRule(successType, page, "mediaBubble"), "mediaBubble")
            loadRule(OperateTimeRule(successType, page, "mediaPop"), "mediaPop")
        }
    }

    /**
     * 加载策略
     */
    fun loadRule(rule: ActivityPopController, poptype: String) {
        // In landscape it returns before anything is stored, so the rule is neither recorded nor
        // queued and lastPopType keeps its old value.
        LogHub.logger.log("loadRule poptype: $poptype")
        if (isLandscape()) {
            return
        }
        // Set before the cache check because executeCachedRule reads lastPopType to choose the
        // type it runs.
        lastPopType = poptype
        // Replaces any rule previously stored for this type.
        rulesByType!![poptype] = rule

        if (context != null) {
            rulesByType!![poptype]?.init(context!!)
        }
        if (eventIds != null) {
            rulesByType!![poptype]?.setSource(eventIds!!)

            // 无缓存且请求未结束时入等待队列，请求结束后再执行
            val cached = dataCache?.getPopList(poptype)
            // On a cache hit, this type's waiting queue is cleared so rerunPendingRules will not
            // replay those rules after the cached rule has already run.
            if (!cached.isNullOrEmpty()) {
                LogHub.logger.log("LCRuleMatchManager cache hit, load from cache")
                clearWaitingRules(poptype)
                executeCachedRule()
                return
            }

            LogHub.logger.log("LCRuleMatchManager cache empty (popApi.isRequestFinish()==" +
                    "${popApi.isRequestFinish()}), enqueue if request in flight, run after request completes")
            // If the cache is empty and the request has finished, the rule stays only in
            // rulesByType and nothing here starts it.
            if (!popApi.isRequestFinish()) {
                addWaitingRule(rule, poptype)
            }
        }
    }

    /**
     * 页面隐藏时，清理未执行的策略
     */
    fun onPageHidden(pageType: String) {
        // Rules whose canShow is false get clear() but stay in the dispatcher's list, so
        // onPageShow can find and reload them. Any other pageType value is ignored.
        if ("home" == pageType) {
            val dispatcher = dispatchers!!["homePop"]
            if (dispatcher != null) {
                val rules = dispatcher.getPendingRules()
                if (rules != null) {
                    for (rule in rules) {
                        LogHub.logger.log("LCRuleMatchManager onPageHidden, deInit non-executing rules homePop")
                        rule.clear()
                    }
                }
            }
        } else if ("media" == pageType) {
            val mediaDispatcher = dispatchers!!["mediaPop"]
            if (mediaDispatcher != null) {
                val rules = mediaDispatcher.getPendingRules()
                if (rules != null) {
                    for (rule in rules) {
                        LogHub.logger.log("LCRuleMatchManager onPageHidden, deInit non-executing rules mediaPop")
                        rule.clear()
                    }
                }
            }
            val mediaBubble = dispatchers!!["mediaBubble"]
            if (mediaBubble != null) {
                val rules = mediaBubble.getPendingRules()
                if (rules != null) {
                    for (rule in rules) {
                        LogHub.logger.log("LCRuleMatchManager onPageHidden, deInit non-executing rules mediaBubble")
                        rule.clear()
                    }
                }
            }
        }
    }

    /**
     * 页面显示时，重新加载未执行的策略
     */
    fun onPageShow(pageType: String) {
        // Each pending rule goes back through loadRule, which repeats init and setSource and then
        // runs it from cache or queues it.
        if ("home" == pageType) {
            val dispatcher = dispatchers!!["homePop"]
            if (dispatcher != null) {
                val pendingRules = dispatcher.getPendingRules()
                if (pendingRules != null) {
                    for (rule in pendingRules) {
                        LogHub.logger.log("LCRuleMatchManager onPageShow, non-executing rules, reload homePop")
                        // When loadRule will run or queue it, the rule is removed before reloading because loadRule can add this same
                        // rule back through executeCachedRule, and without the removal the
                        // dispatcher would hold it twice. The loop runs over the separate list
                        // from getPendingRules, so removing from rules does not disturb it.
                        if (canReload("homePop") && dispatchers!!["homePop"] != null && dispatchers!!["homePop"]!!.rules != null && dispatchers!!["homePop"]!!.rules!!.contains(
                                        rule)) {
                            dispatchers!!["homePop"]!!.rules!!.remove(rule)
                        }
                        // When canReload is false, loadRule at most stores the rule, so no
                        // duplicate is added and the rule stays in the dispatcher's list.
                        loadRule(rule!!, "homePop")
                    }
                }
            }
        } else if ("media" == pageType) {
            // The media case handles mediaPop before mediaBubble, so lastPopType ends on
            // mediaBubble if both reload.
            val mediaDispatcher = dispatchers!!["mediaPop"]
            if (mediaDispatcher != null) {
                val pendingRules = mediaDispatcher.getPendingRules()
                if (pendingRules != null) {
                    for (rule in pendingRules) {
                        LogHub.logger.log("LCRuleMatchManager onPageShow, non-executing rules, reload mediaPop")
                        if (canReload("mediaPop") && dispatchers!!["mediaPop"] != null && dispatchers!!["mediaPop"]!!.rules != null && dispatchers!!["mediaPop"]!!.rules!!.contains(
                                        rule)) {
                            dispatchers!!["mediaPop"]!!.rules!!.remove(rule)
                        }
                        loadRule(rule!!, "mediaPop")
                    }
                }
            }
            val mediaBubble = dispatchers!!["mediaBubble"]
            if (mediaBubble != null) {
                val pendingRules = mediaBubble.getPendingRules()
                if (pendingRules != null) {
                    for (rule in pendingRules) {
                        LogHub.logger.log("LCRuleMatchManager onPageShow, non-executing rules, reload mediaBubble")
                        if (canReload("mediaBubble") && dispatchers!!["mediaBubble"] != null && dispatchers!!["mediaBubble"]!!.rules != null && dispatchers!!["mediaBubble"]!!.rules!!.contains(
                                        rule)) {
                            dispatchers!!["mediaBubble"]!!.rules!!.remove(rule)
                        }
                        loadRule(rule!!, "mediaBubble")
                    }
                }
            }
        }
    }

    /**
     * 请求数据后重新执行等待队列中的规则
     */
    fun rerunPendingRules(poptype: String) {
        // The CopyOnWriteArrayList loop walks a snapshot, so a rule that loadRule queues again
        // during the loop lands in the live list. clearWaitingRules then empties the live list
        // after the loop, including those re-queued rules.
        LogHub.logger.log("LCRuleMatchManager rerun pending strategies after request, poptype=$poptype")
        when (poptype) {
            "homePop" -> {
                for (r in homeQueue!!) {
                    loadRule(r, poptype)
                }
            }
            "mediaPop" -> {
                for (r in mediaPopQueue!!) {
                    loadRule(r, poptype)
                }
            }
            "mediaBubble" -> {
                for (r in mediaBubbleQueue!!) {
                    loadRule(r, poptype)
                }
            }
        }
        clearWaitingRules(poptype)
    }
}
