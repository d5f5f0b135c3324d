package guide

import android.view.View
import com.binioter.guideview.b_2

/**
 * One step of a guide list: the target view that is ringed and the component shown beside it.
 */
class GuideItem(val target: View?, val component: b_2)
