/*
 * Shows the first STAY_TIME pop after its executeValue seconds, so 5 gives 5000 ms; each schedule
 * drops any pending show first.
 */
package app.rule

/**
 * 停留时长规则：进入页面后停留 executeValue 秒弹出；页面隐藏时取消（clear），再显示时重新计时
 */
class StayTimeRule(successType: String, page: String, popType: String) : BaseRule(successType, page, popType) {

    override val executeType: String = "STAY_TIME"

    override fun schedule() {
        val stayTime = candidates.first().executeValue
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ show() }, stayTime * 1000L)
    }
}
