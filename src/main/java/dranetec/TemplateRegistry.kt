/*
 * Holds the pop templates in registration order and looks one up by its name.
 */
package dranetec

/**
 * 弹窗模板注册表
 * 负责管理和查找弹窗模板
 */
object TemplateRegistry {
    private val templates = mutableListOf<DraneTec>()

    init {
        // 注册默认模板
        registerTemplate(RapidClickGuard())
        registerTemplate(TwoButtonTemplate())
        registerTemplate(QuestionnaireTemplate())
        registerTemplate(ImageTemplate())
        registerTemplate(RnTemplate())
        registerTemplate(Logger())
        registerTemplate(BackgroundTask())
    }

    /**
     * 注册模板
     */
    private fun registerTemplate(template: DraneTec) {
        templates.add(template)
    }

    /**
     * 根据模板名称查找模板
     */
    fun findTemplate(template: String): DraneTec? {
        // find returns the first match, so when two templates share a name the one registered
        // earlier wins; an unknown name gives null.
        return templates.find { it.name == template }
    }
}
