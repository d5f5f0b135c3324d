/*
 * Count rule: a pop is a candidate only when count has reached its executeValue, so count 3
 * matches values up to 3; the show is posted on start.
 */
package app.rule

import com.android.lc.activities.pop.entity.ActivityPopInfo

/**
 * 次数规则：行为累计 count 次，达到弹窗的 executeValue 次时弹出
 */
class MediaRule(successType: String, page: String, popType: String, private val count: Int) :
    BaseRule(successType, page, popType) {

    override val executeType: String = "OPERATE_COUNT"

    override fun matches(info: ActivityPopInfo): Boolean {
        return super.matches(info) && count >= info.executeValue
    }

    override fun schedule() {
        handler.post { show() }
    }
}
