/*
 * Turns the builder's items into a guide with their targets and components in matching order and
 * zero padding. It shows the guide over the activity and returns it.
 */
package guide

import android.app.Activity
import com.binioter.guideview.d_2

/**
 * 显示引导项组成的引导，返回引导（d() 关闭）；没有引导项时不显示，返回 null。
 */
object GuideUtils {

    @JvmStatic
    fun show(activity: Activity, builder: GuideBuilder): d_2? {
        if (builder.items.isEmpty()) {
            return null
        }
        val guide = d_2(builder.items.map { it.target }, builder.items.map { it.component }, 0)
        guide.show(activity)
        return guide
    }
}
