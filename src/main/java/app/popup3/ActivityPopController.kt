/*
 * Declares the controller operations for activity pop-ups: start, stop and clear, setters for the
 * dispatcher, rule list and source, a canShow check and init with a context.
 */
package app.popup3

import android.content.Context
import app.pop.EventIds
import app.pop.RuleDispatcher
import com.android.lc.activities.pop.entity.ActivityPopInfo

/**
 * 管理活动弹框的显示顺序和逻辑
 */
interface ActivityPopController {
    fun start()
    fun stop()
    fun clear()
    fun setDispatcher(dispatcher: RuleDispatcher?)
    fun setRuleList(ruleList: List<ActivityPopInfo?>?)
    fun setSource(source: EventIds?)
    fun canShow(): Boolean
    fun init(context: Context?)
}
