package guide

import android.app.Activity
import com.binioter.guideview.b_2
import com.binioter.guideview.d_2
import com.mm.android.ims.guide.GuideManager

/**
 * The settings of a guide list, made in the block given to [showGuideViewList]: the items, the
 * padding of each target's ring, and who is told of each component with the guide it belongs to.
 */
class ViewLifecycleHook {
    private var padding = 0
    private val items = ArrayList<GuideItem>()
    private var onComponentReady: ((b_2, d_2?) -> Unit)? = null

    fun setHighlightPadding(padding: Int) {
        this.padding = padding
    }

    fun setGuideItems(items: List<GuideItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun setOnComponentReady(listener: (b_2, d_2?) -> Unit) {
        onComponentReady = listener
    }

    internal fun build(): d_2? {
        if (items.isEmpty()) {
            return null
        }
        val guide = d_2(items.map { it.target }, items.map { it.component }, padding)
        items.forEach { onComponentReady?.invoke(it.component, guide) }
        return guide
    }
}

/**
 * Shows the guide list set up in the block over the activity and returns it (d() closes it);
 * a list without items shows nothing and returns null. The guide is dismissed when the page is left.
 */
fun showGuideViewList(activity: Activity, block: ViewLifecycleHook.() -> Unit): d_2? {
    val guide = ViewLifecycleHook().apply(block).build() ?: return null
    guide.show(activity)
    GuideManager.getInstance().addShowingGuide(activity, guide)
    return guide
}
