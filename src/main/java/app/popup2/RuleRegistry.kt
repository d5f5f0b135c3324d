package app.popup2

import com.android.lc.activities.pop.entity.ModuleRuleConfigInfo
import logging.LogHub

/**
 * 规则注册表
 * 存储和管理所有的弹窗规则配置
 */
object RuleRegistry {

    @JvmField
    val instance: RuleRegistry = this

    // ==================== 属性 ====================

    /**
     * 规则映射表
     * key: 弹窗类型
     * value: 对应的规则配置
     */
    private val rules: MutableMap<String, ModuleRuleConfigInfo> = LinkedHashMap()

    /**
     * Stays false until setEnabled is called.
     */
    private var enabledState: Boolean = false

    /**
     * 是否启用
     */
    val isEnabled: Boolean
        get() = enabledState

    // ==================== 公共方法 ====================

    /**
     * 注册规则列表
     *
     * @param ruleList 规则配置列表
     */
    fun registerRules(ruleList: List<ModuleRuleConfigInfo>) {
        // 将规则添加到规则映射表中
        for (rule in ruleList) {
            LogHub.popLogger.debug( "registerRules, rule ---> $rule")
            // Rules with a null type are skipped; a later rule of the same type replaces the
            // earlier one. Nothing here removes rules.
            rule.type?.let { rules[it] = rule }
        }
    }

    /**
     * 获取指定类型的规则
     *
     * @param type 弹窗类型
     * @return 对应的规则配置，不存在则返回 null
     */
    fun getRule(type: String): ModuleRuleConfigInfo? = rules[type]

    /**
     * 设置是否启用
     *
     * @param enabled 是否启用
     */
    fun setEnabled(enabled: Boolean) {
        this.enabledState = enabled
    }
}
