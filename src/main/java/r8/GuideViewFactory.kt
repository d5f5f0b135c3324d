/*
 * Returns null when the builder has no steps. Otherwise it builds a d_2 from the steps' targets
 * and highlights, as two lists in step order, shows it and returns it.
 */
package r8

import android.app.Activity
import com.binioter.guideview.d_2
import guide.GuideBuilder

/**
 * 显示由步骤组成的引导（逐个高亮目标），返回引导（d() 关闭）；没有步骤时不显示，返回 null。
 */
object GuideViewFactory {

    @JvmStatic
    fun show(activity: Activity, builder: GuideBuilder): d_2? {
        if (builder.steps.isEmpty()) {
            return null
        }
        val guide = d_2(builder.steps.map { it.target }, builder.steps.map { it.highlight }, 0)
        guide.show(activity)
        return guide
    }
}
