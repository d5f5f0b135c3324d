/*
 * Posts the first matching OPERATE_TIME pop to the main thread as soon as the rule starts.
 */
package app.rule

/**
 * 操作时机规则：用户做出该行为时即弹出
 */
class OperateTimeRule(successType: String, page: String, popType: String) : BaseRule(successType, page, popType) {

    override val executeType: String = "OPERATE_TIME"

    override fun schedule() {
        handler.post { show() }
    }
}
