/*
 * Holds the rules given to one popup type and treats the most recently added one as current.
 * addRule links each rule back to this dispatcher and appends it; activate starts only the current
 * rule. reset stops every rule and empties the list, counts and current rule, while destroy stops
 * only BaseRule instances. getPendingRules and hasDoneRule split the list by each rule's canShow.
 */
package app.pop

import app.popup3.ActivityPopController
import app.rule.BaseRule
import java.util.concurrent.CopyOnWriteArrayList

class RuleDispatcher {

    // 待执行的策略列表
    val rules: CopyOnWriteArrayList<ActivityPopController>? = CopyOnWriteArrayList()

    // 正在执行的策略
    private var currentRule: ActivityPopController? = null;

    val counts: HashMap<String, Int>? = HashMap<String, Int>()


    /**
     * Earlier rules stay in the list but stop being current, so activate no longer starts them.
     * The list does not drop duplicates.
     */
    fun addRule(rule: ActivityPopController) {
        this.currentRule = rule;
        rule!!.setDispatcher(this)
        rules!!.add(rule)
    }

    fun activate() {
        if (currentRule != null) {
            currentRule!!.start()
        }
    }

    fun reset() {
        if (counts != null) counts!!.clear()
        // Each rule is stopped before the list is cleared; iterating a CopyOnWriteArrayList walks
        // a snapshot, so a stop that changes the list does not disturb the loop.
        for (rule in rules!!) {
            rule.stop()
        }
        if (rules != null) rules!!.clear()
        currentRule = null
    }

    /**
     * 获取待执行的 策略列表
     */
    fun getPendingRules(): List<ActivityPopController> {
        // Returns a new list, so callers may remove entries from rules while looping over it.
        val pendingRules: MutableList<ActivityPopController> = mutableListOf<ActivityPopController>()
        for (rule in rules!!) {
            if (!rule.canShow()) {
                pendingRules.add(rule)
            }
        }
        return pendingRules;
    }

    /**
     * 是否有可展示的策略
     */
    fun hasDoneRule(): Boolean {
        // An empty list gives false without calling any canShow.
        if (rules != null && rules.isEmpty()) return false
        for (rule in rules!!) {
            if (rule.canShow()) return true
        }
        return false
    }

    /**
     * 停止所有 BaseRule 规则，清空规则列表
     */
    fun destroy() {
        for (rule in rules!!) {
            if (rule is BaseRule) {
                rule.stop()
            }
        }
        rules!!.clear()
        currentRule = null
    }
}
