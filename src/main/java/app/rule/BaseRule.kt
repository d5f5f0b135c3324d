/*
 * Picks from a page's pop list the pops whose behavior, page and execute type match this rule and
 * that have a template, and lets a subclass's schedule() decide when show() runs. The owner calls
 * init, setSource, setDispatcher and setRuleList before start, and stop afterwards. show()
 * displays at most one pop per rule instance, defers to rules of the same dispatcher that have
 * already shown, and shares one per-type frequency table with every rule.
 */
package app.rule

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.pop.EventIds
import app.pop.RuleDispatcher
import app.popup2.DialogManager
import app.popup2.RuleRegistry
import app.popup3.ActivityPopController
import com.android.lc.activities.pop.entity.ActivityPopInfo
import com.android.lc.activities.pop.report.ActivityPopClickReportParams
import logging.LogHub

/**
 * 弹窗规则基类
 * 从页面的弹窗列表中选出本规则的弹窗（同一行为、同一页面、同一执行方式），
 * 由子类决定何时弹出；弹出过后 canShow() 为 true（已执行）。
 *
 * @param successType 触发的用户行为，如 BEHAVIOR_ENTERING_THE_PAGE
 * @param page 行为所在页面，如 BEHAVIOR_PAGE_HOME
 * @param popType 弹窗类型 homePop / mediaPop / mediaBubble
 */
abstract class BaseRule(
    protected val successType: String,
    protected val page: String,
    protected val popType: String,
) : ActivityPopController {

    protected var context: Context? = null
    protected var eventIds: EventIds? = null
    protected var ruleDispatcher: RuleDispatcher? = null
    /**
     * Bound to the main looper, so scheduled show() calls run on the main thread; clear() empties
     * only this handler.
     */
    protected val handler = Handler(Looper.getMainLooper())

    /** 本规则可弹的弹窗，按下发顺序 */
    protected val candidates: MutableList<ActivityPopInfo> = ArrayList()

    /**
     * Set only after a dialog was really shown and never reset, so start() and show() do nothing
     * afterwards and canShow() reports true to the other rules.
     */
    private var executed = false

    /** 本规则匹配的执行方式 */
    protected abstract val executeType: String

    /** 安排弹出：子类在合适的时机调用 show() */
    protected abstract fun schedule()

    protected open fun matches(info: ActivityPopInfo): Boolean {
        // A template is required because show() passes templateName with a non-null assertion.
        return successType == info.behavior && page == info.page && executeType == info.executeType
                && !info.templateName.isNullOrEmpty()
    }

    override fun init(context: Context?) {
        this.context = context
    }

    override fun setSource(source: EventIds?) {
        this.eventIds = source
    }

    override fun setDispatcher(dispatcher: RuleDispatcher?) {
        this.ruleDispatcher = dispatcher
    }

    override fun setRuleList(ruleList: List<ActivityPopInfo?>?) {
        // Each call replaces the candidates; null entries and non-matching pops are skipped, and
        // the list order is kept.
        candidates.clear()
        ruleList?.forEach { info -> if (info != null && matches(info)) candidates.add(info) }
    }

    override fun canShow(): Boolean = executed

    override fun start() {
        // Because of this check, schedule() may read the first candidate without testing for an
        // empty list.
        if (executed || candidates.isEmpty()) return
        schedule()
    }

    /** 取消尚未到时的弹出 */
    override fun clear() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun stop() {
        clear()
        context = null
        candidates.clear()
    }

    /**
     * 弹出第一条弹窗：页面须仍在，同类弹窗本页还没有弹过，且未超出该类型的频次限制
     * @return 是否弹出
     */
    protected fun show(): Boolean {
        // Without a FragmentActivity context, including after stop() has set it to null, nothing
        // is shown.
        val activity = context as? FragmentActivity ?: return false
        if (executed || activity.isFinishing || activity.isDestroyed) return false
        // Another rule of the same dispatcher that has already shown blocks this one; the identity
        // check skips this rule itself.
        if (ruleDispatcher?.rules?.any { it !== this && it.canShow() } == true) {
            LogHub.ruleLogger.debug("rule $popType skipped: a $popType pop was shown on this page")
            return false
        }
        if (!PopFrequency.allows(popType, System.currentTimeMillis())) {
            LogHub.ruleLogger.debug("rule $popType skipped: cool down or daily limit")
            return false
        }
        val info = candidates.firstOrNull() ?: return false
        val eventId = eventIds?.eventId
        val reportParams = ActivityPopClickReportParams(info.id, info.templateName, page, eventId)
        // A null result from showDialog counts as not shown, so executed and the frequency record
        // stay untouched.
        DialogManager.showDialog(eventId, info.templateName!!, activity, info, reportParams, null) ?: return false
        executed = true
        PopFrequency.onShown(popType, System.currentTimeMillis())
        return true
    }

    /**
     * 各弹窗类型的频次：规则表启用时，弹出后冷却 coolDownTime 秒内不再弹，一天最多 dailyLimit 次（0 为不限）
     */
    object PopFrequency {
        /**
         * Show times per pop type, held in memory only, so cool-down and daily counts start over
         * in a new process.
         */
        private val shownTimes: MutableMap<String, MutableList<Long>> = HashMap()

        @Synchronized
        fun allows(popType: String, now: Long): Boolean {
            val rule = RuleRegistry.instance.getRule(popType)
            // With the registry disabled, no rule for the type, or no show recorded yet, the pop
            // is allowed.
            if (!RuleRegistry.instance.isEnabled || rule == null) return true
            val times = shownTimes[popType] ?: return true
            val last = times.lastOrNull() ?: return true
            // coolDownTime is in seconds: with 60 and a show 30 seconds ago, 30000 < 60000 refuses
            // the pop.
            if (now - last < rule.coolDownTime * 1000) return false
            val today = dayOf(now)
            // With dailyLimit 2 and two shows already today, 2 < 2 is false and the pop is
            // refused.
            return rule.dailyLimit <= 0 || times.count { dayOf(it) == today } < rule.dailyLimit
        }

        @Synchronized
        fun onShown(popType: String, now: Long) {
            shownTimes.getOrPut(popType) { ArrayList() }.add(now)
        }

        private fun dayOf(time: Long): Long {
            val calendar = java.util.Calendar.getInstance()
            calendar.timeInMillis = time
            // The day of year never exceeds 366, so year * 1000 + day gives each calendar day its
            // own key in the default time zone.
            return calendar.get(java.util.Calendar.YEAR) * 1000L + calendar.get(java.util.Calendar.DAY_OF_YEAR)
        }
    }
}
