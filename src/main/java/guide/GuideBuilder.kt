/*
 * Holds the guide items and the steps. Each setter replaces the whole list with the given one and
 * returns the builder for chaining.
 */
package guide

import r8.GuideStep

/**
 * 一次引导的内容：逐个目标显示的引导项（目标与旁边的说明），或只高亮目标的步骤。
 */
class GuideBuilder {
    val items = ArrayList<GuideItem>()
    val steps = ArrayList<GuideStep>()

    fun setItems(items: List<GuideItem>): GuideBuilder {
        this.items.clear()
        this.items.addAll(items)
        return this
    }

    fun setSteps(steps: List<GuideStep>): GuideBuilder {
        this.steps.clear()
        this.steps.addAll(steps)
        return this
    }
}
